/*
 * Shows a confirm/cancel message dialog at 80% of the screen width. The dialog and its views are
 * built once in the constructor and shown by either showDialog overload; the second overload also
 * relabels the buttons. Cancel reports 0 and confirm reports lable (1 by default) to IMyDialog,
 * then the dialog closes. The back key does not close it.
 */
package com.dortator.pandastory.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.utils.tools.StringUtil;

public class MyDialog {
    private Activity activity;
    private IMyDialog iMyDialog;
    private Dialog dialog;
    private View v;
    private TextView tv_message;
    private TextView tv_sure, tv_cancel;
    /**
     * Value reported by confirm. If it is set to 0, confirm and cancel report the same value.
     */
    private int lable = 1;

    public MyDialog(Activity activity) {
        this.activity = activity;
        initDialog();
    }

    public MyDialog(Activity activity, IMyDialog iMyDialog) {
        this.activity = activity;
        this.iMyDialog = iMyDialog;
        initDialog();
    }

    public MyDialog(Activity activity, IMyDialog iMyDialog, int lable) {
        this.activity = activity;
        this.iMyDialog = iMyDialog;
        this.lable = lable;
        initDialog();
    }

    private void initDialog() {
        // With a null activity the views stay null, so showDialog needs a non-null activity.
        if (activity != null) {
            dialog = new Dialog(activity, R.style.MyDialog);
            dialog.setCancelable(false);
            v = LayoutInflater.from(activity).inflate(R.layout.dialog_main, null);
            tv_message = v.findViewById(R.id.tv_message);
            tv_cancel = v.findViewById(R.id.tv_cancel);
            tv_sure = v.findViewById(R.id.tv_sure);
        }
    }

    public void showDialog(String str) {
        tv_message.setText(StringUtil.filterNullPointerException(str));
        // Listeners are replaced on every show. They read lable when clicked, so a setLable call
        // after showing still changes the reported value.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMyDialog != null) {
                    iMyDialog.onDismiss(0);
                }
                dialog.dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMyDialog != null) {
                    iMyDialog.onDismiss(lable);
                }
                dialog.dismiss();
            }
        });
        // The dialog is shown first, then its width is set to 80% of the display and the prepared
        // view is attached.
        dialog.show();
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 设置宽度
        lp.width = (int) (display.getWidth() * 0.8); // 宽度为屏幕宽度的80%
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(v);
    }

    /**
     * Null texts are filtered through StringUtil before being set. After this overload, the custom
     * button labels stay on the views for later shows.
     */
    public void showDialog(String str, String cancel, String sure) {
        tv_message.setText(StringUtil.filterNullPointerException(str));
        tv_cancel.setText(StringUtil.filterNullPointerException(cancel));
        tv_sure.setText(StringUtil.filterNullPointerException(sure));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMyDialog != null) {
                    iMyDialog.onDismiss(0);
                }
                dialog.dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMyDialog != null) {
                    iMyDialog.onDismiss(lable);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 设置宽度
        lp.width = (int) (display.getWidth() * 0.8); // 宽度为屏幕宽度的80%
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(v);
    }

    public int getLable() {
        return lable;
    }

    public void setLable(int lable) {
        this.lable = lable;
    }

    public interface IMyDialog {
        public void onDismiss(int lable);
    }
}
