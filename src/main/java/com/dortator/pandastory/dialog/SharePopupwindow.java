/*
 * Shows a bottom share sheet over an Activity, dims the Activity window while the sheet is open,
 * and reports the chosen option through IShare. The constructor inflates the popup once, and only
 * when it is given a non-null Activity; showSharePopup then displays it at the bottom of the
 * screen. All option rows and the cancel text share one click listener. That listener maps the
 * tapped view id to one of the constants and calls onShare before dismissing, and the dismiss
 * listener restores full window opacity.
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

public class SharePopupwindow {
    private Activity activity;
    private IShare iShare;
    private PopupWindow popup;
    /**
     * These codes are passed to IShare.onShare. CANCEL is 0, which is also the value an unmatched
     * view id produces.
     */
    public static final int CANCEL = 0;
    public static final int DYNAMIC = 1;
    public static final int WECHAT = 2;
    public static final int FRIEND = 3;
    public static final int MICROBLOG = 4;
    public static final int QQ = 5;
    View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts at 0, so a view id not listed below is reported as CANCEL.
            int lable = 0;
            switch (v.getId()) {
                case R.id.ll_qq:
                    lable = QQ;
                    break;
                case R.id.ll_dynamic:
                    lable = DYNAMIC;
                    break;
                case R.id.tv_cancel:
                    lable = CANCEL;
                    break;
                case R.id.ll_wechat:
                    lable = WECHAT;
                    break;
                case R.id.ll_friend:
                    lable = FRIEND;
                    break;
                case R.id.ll_microblog:
                    lable = MICROBLOG;
                    break;
            }

            // The callback runs before dismiss, so the receiver gets the choice while the sheet is
            // still on screen. Every tap, cancel included, closes the sheet.
            if (iShare != null)
                iShare.onShare(lable);
            if (popup != null) {
                popup.dismiss();
            }
        }
    };

    public SharePopupwindow(Activity activity, IShare iShare) {
        this.activity = activity;
        this.iShare = iShare;
        // Without an Activity no popup is built, and showSharePopup then does nothing.
        if (activity != null) {
            initPopup();
        }
    }


    private void initPopup() {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popu_share, null);
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // A non-null background lets the popup react to outside touches and the back key for
        // dismissal on older platform versions.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Every dismissal, whether by a button tap or an outside touch, passes through here and
        // undoes the 0.4 dimming.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1);
            }
        });

        // The dynamic row is hidden, so DYNAMIC cannot be tapped while it stays GONE, even though
        // it has a listener.
        popupView.findViewById(R.id.ll_dynamic).setVisibility(View.GONE);
        popupView.findViewById(R.id.ll_dynamic).setOnClickListener(mOnclickListener);
        popupView.findViewById(R.id.ll_wechat).setOnClickListener(mOnclickListener);
        popupView.findViewById(R.id.ll_friend).setOnClickListener(mOnclickListener);
        popupView.findViewById(R.id.ll_microblog).setOnClickListener(mOnclickListener);
        popupView.findViewById(R.id.ll_qq).setOnClickListener(mOnclickListener);
        popupView.findViewById(R.id.tv_cancel).setOnClickListener(mOnclickListener);

    }

    public void showSharePopup(View v) {
        if (popup != null && v != null) {
            popup.showAtLocation(v, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Dims the whole Activity window to 40% while the sheet is up; setWindowAlpha(1) in
            // the dismiss listener reverts it.
            setWindowAlpha(0.4f);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void setWindowAlpha(float bgAlpha) {
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            activity.getWindow().setAttributes(lp);
        }
    }


    public interface IShare {
        void onShare(int type);
    }
}
