/*
 * Shows a full-width popup at the bottom of the screen with delete and add rows and reports the
 * tap to IDeleteAdd as DELETE (1) or ADD (2). It dims the host activity window to 0.4 alpha while
 * open. Every dismissal restores full opacity, whatever closed the popup.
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

public class DeleteAddPopupwindow {
    private PopupWindow popup;
    private Activity activity;
    private IDeleteAdd iDeleteAdd;
    public static final int DELETE = 1, ADD = 2;

    public DeleteAddPopupwindow(Activity activity, IDeleteAdd iDeleteAdd) {
        this.activity = activity;
        this.iDeleteAdd = iDeleteAdd;
        // Without an activity, popup stays null, so showDeleteAddPopup does nothing.
        if (activity != null)
            initPopup();
    }


    private void initPopup() {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_delete_add, null);
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // The background drawable is what allows outside taps to dismiss the popup together with
        // setOutsideTouchable.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //在dismiss中恢复透明度
            public void onDismiss() {
               setWindowAlpha(1f);
            }
        });

        popupView.findViewById(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismissal, so the host handles the choice while the
                // window is still dimmed; the dismiss listener then restores alpha.
                if (iDeleteAdd != null) iDeleteAdd.onDeleteAdd(DELETE);
                if (popup != null)
                    popup.dismiss();
            }
        });
        popupView.findViewById(R.id.ll_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iDeleteAdd != null) iDeleteAdd.onDeleteAdd(ADD);
                if (popup != null)
                    popup.dismiss();
            }
        });


    }


    public void showDeleteAddPopup(View v) {
        if (popup != null && v != null) {
            popup.showAtLocation(v, Gravity.BOTTOM, -1, -2);
            setWindowAlpha(0.4f);
        }
    }

    /**
     * Alpha applies to the whole activity window, so 0.4 fades everything behind the popup and 1f
     * undoes it.
     */
    private void setWindowAlpha(float bgAlpha) {
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    public interface IDeleteAdd {
        public void onDeleteAdd(int delete_add);
    }
}
