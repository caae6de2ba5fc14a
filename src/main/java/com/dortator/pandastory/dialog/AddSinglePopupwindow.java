/*
 * Shows a full-width popup at the bottom of the screen with two choices, ll_add_sing and
 * ll_download, and reports the pick to IListenSing as 0 or 1. It dims the host activity window
 * while the popup is open. The type field links showSharePopup, the click handler and the dismiss
 * listener: showing sets it to 1, a click overwrites it, and dismissal undims the window only when
 * it is still 1.
 */
package com.dortator.pandastory.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dortator.pandastory.R;

public class AddSinglePopupwindow {
    private PopupWindow popup;
    private View ll_add_sing;
    private View ll_download;
    private int type = 1;
    private Activity activity;
    private IListenSing iShare;

    public AddSinglePopupwindow(Activity activity, IListenSing iShare) {
        this.activity = activity;
        this.iShare = iShare;
        // With a null activity no popup is built, and showSharePopup and dismiss then do nothing
        // because popup stays null.
        if (activity != null)
            initPopup();
    }


    private void initPopup() {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popu_add_sing, null);
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // A non-null background is what lets setOutsideTouchable close the popup on taps outside
        // it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss() {
                // After an ll_add_sing tap (type 0), the 0.4 alpha set by showSharePopup stays on
                // the activity window. An outside tap, back, the ll_download choice or dismiss()
                // while type is 1 all restore 1f.
                if (type == 1) {
                    setWindowAlpha(1f);
                }
            }
        });
        ll_add_sing = popupView.findViewById(R.id.ll_add_sing);
        ll_download = popupView.findViewById(R.id.ll_download);
        ll_add_sing.setOnClickListener(mOnclickListener);
        ll_download.setOnClickListener(mOnclickListener);

    }

    View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_add_sing:
                    type = 0;
                    iShare.onClick(type);
                    break;
                case R.id.ll_download:
                    type = 1;
                    iShare.onClick(type);
                    break;
            }
            // Dismissal runs after the callback, so the dismiss listener sees the type this click
            // just stored.
            if (popup != null)
                popup.dismiss();
        }
    };

    public void showSharePopup(View v) {
        if (popup != null && v != null) {
            popup.showAtLocation(v, Gravity.BOTTOM, -1, -2);
            setWindowAlpha(0.4f);
            type = 1;
        }
    }

    private void setWindowAlpha(float bgAlpha) {
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    public void dismiss() {
        if (popup != null)
            popup.dismiss();
    }


    public interface IListenSing {
        public void onClick(int type);
    }
}
