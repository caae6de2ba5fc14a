/*
 * Shows a popup at the bottom of the screen offering share and download, dims the activity window
 * while open, and reports the choice to IPopupDownlaodShare as 0 (share) or 1 (download). Download
 * requires login: with a user id of 0, the popup opens LoginActivity instead of calling back. The
 * type field links showSharePopup, the click handler and the dismiss listener, and decides whether
 * the dim is removed.
 */
package com.dortator.pandastory.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.utils.user.UserDatas;

public class DownloadSharePopupwindow {
    private PopupWindow popup;
    private View ll_share;
    private View ll_download;
    private int type = 1;
    private Activity activity;
    private IPopupDownlaodShare iPopupDownlaodShare;

    public DownloadSharePopupwindow(Activity activity, IPopupDownlaodShare iPopupDownlaodShare) {
        this.activity = activity;
        this.iPopupDownlaodShare = iPopupDownlaodShare;
        if (activity != null)
            initPopup();
    }


    private void initPopup() {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_download_share, null);
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss() {
                // Only type 1 restores full opacity; after a share tap (type 0), the window keeps
                // the 0.4 alpha set when the popup was shown.
                if (type == 1) {
                    setWindowAlpha(1f);
                }
            }
        });
        ll_share = popupView.findViewById(R.id.ll_share);
        ll_download = popupView.findViewById(R.id.ll_download);
        ll_share.setOnClickListener(mOnclickListener);
        ll_download.setOnClickListener(mOnclickListener);

    }

    View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_share:
                    type = 0;
                    iPopupDownlaodShare.onDownlaodShareClick(type);
                    break;
                case R.id.ll_download:
                    // A user id of 0 sends the user to LoginActivity; the break leaves type at 1
                    // and skips the callback. The popup is still dismissed below, which restores
                    // opacity. With a null activity this check fails, and the download callback
                    // fires even for user 0.
                    if (UserDatas.getInstance().getUser_id() == 0 && activity != null) {
                        Intent intent = new Intent();
                        intent.setClass(activity, LoginActivity.class);
                       activity.startActivity(intent);
                       break;
                    }
                    type = 1;
                    iPopupDownlaodShare.onDownlaodShareClick(type);
                    break;
            }
            if (popup != null)
                popup.dismiss();
        }
    };

    /**
     * type is reset to 1 on every show, so a back press or outside tap, which bypasses the click
     * handler, still undims the window.
     */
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


    public interface IPopupDownlaodShare {
        public void onDownlaodShareClick(int type);
    }
}
