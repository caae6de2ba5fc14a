/*
 * Shows a full-width popup at the bottom of the window with camera, album and cancel rows, and
 * reports the choice through ISelectPic. showSelectPicPopup builds a new PopupWindow on each call
 * and keeps it in popupWindow. onClick dismisses that popup on every tap, then reports camera as 1
 * and album as 2. Cancel reports nothing.
 */
package com.dortator.pandastory.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dortator.pandastory.R;

/**
 * Popup at the bottom of the screen to take a photo (1) or pick one from the gallery (2).
 */
public class SelectPicPopupwindow implements View.OnClickListener {
    private Activity activity;
    private ISelectPic iSelectPic;
    private PopupWindow popupWindow;

    public SelectPicPopupwindow(Activity activity, ISelectPic iSelectPic) {
        this.activity = activity;
        this.iSelectPic = iSelectPic;
    }

    public void showSelectPicPopup(View parent) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_select_pic, null);
        v.findViewById(R.id.tv_camera).setOnClickListener(this);
        v.findViewById(R.id.tv_album).setOnClickListener(this);
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // The last argument makes the popup focusable. With the background drawable set next, a
        // tap outside it or the back key dismisses it.
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // onClick relies on showSelectPicPopup having run first, because popupWindow is only
        // assigned there.
        popupWindow.dismiss();
        switch (v.getId()) {
            case R.id.tv_camera:
                iSelectPic.onSelectPic(1);
                break;
            case R.id.tv_album:
                iSelectPic.onSelectPic(2);
                break;
            default:
                break;
        }
    }

    public interface ISelectPic {
        void onSelectPic(int lable);
    }
}
