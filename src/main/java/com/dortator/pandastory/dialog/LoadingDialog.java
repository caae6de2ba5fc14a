/*
 * Shows a loading dialog with an optional message. One view, inflated in the constructor, and one
 * Dialog, created on the first show, are reused for the whole life of the instance.
 */
package com.dortator.pandastory.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.utils.tools.StringUtil;

public class LoadingDialog {
    private Activity activity;
    private Dialog dialog;
    private LayoutInflater layout;
    private View v;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
        // The activity is used here before any null check, so construction needs a non-null
        // activity.
        layout = LayoutInflater.from(activity);
        v = layout.inflate(R.layout.dialog_loading, null);
    }

    public void showDialog(boolean is_outSide, String show_str) {
        if (activity != null) {
            // A null or empty message is normalized to an empty string, so the text view is
            // cleared.
            if (StringUtil.isEmpty(show_str)) {
                show_str = "";
            }
            try {
                // The dialog is created only once. Later calls just update the cancelable flag and
                // the message text.
                if (dialog == null) {
                    dialog = new Dialog(activity, R.style.MyDialog);
                }
                // is_outSide decides whether the user can cancel the dialog, for example with the
                // back key.
                dialog.setCancelable(is_outSide);
                dialog.show();
                dialog.getWindow().setContentView(v);
                TextView tv_message = v.findViewById(R.id.tv_message);
                tv_message.setText(show_str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismiss() {
        // The isShowing check makes repeated calls, or calls before any show, do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
