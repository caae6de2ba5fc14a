/*
 * Shows a modal input dialog at 80% of the screen width. It has a title, a text field prefilled
 * with at most 12 characters, a live "n/12" counter, and cancel and confirm buttons. Confirm trims
 * the text and passes it, together with the label given at construction, to IInputDialog, then
 * closes the dialog. The privacy row and checkbox are looked up on each showDialog call.
 * hideCheck, showCheck and getCb_check therefore act on the most recently shown dialog and only
 * work after showDialog has run.
 */
package com.dortator.pandastory.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.utils.tools.StringUtil;

public class InputDialog {
    private Activity activity;
    private IInputDialog iInputDialog;
    /**
     * Stays 0 when the two-argument constructor is used. It is echoed back in onSure so one
     * callback can tell different callers apart.
     */
    private int lable;
    private CheckBox cb_check;
    private View ll_check_privacy;

    public InputDialog(Activity activity, IInputDialog iInputDialog) {
        this.activity = activity;
        this.iInputDialog = iInputDialog;
    }

    public InputDialog(Activity activity, IInputDialog iInputDialog, int lable) {
        this.activity = activity;
        this.iInputDialog = iInputDialog;
        this.lable = lable;
    }

    public void showDialog(String tittle, String content) {
        if (activity != null) {
            final Dialog dialog = new Dialog(activity, R.style.MyDialog);
            // The back key does not close this dialog; only the cancel and confirm buttons do.
            dialog.setCancelable(false);
            View v = LayoutInflater.from(activity).inflate(R.layout.dialog_input, null);
            dialog.show();
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // 设置宽度
            lp.width = (int) (display.getWidth() * 0.8); // 宽度为屏幕宽度的80%
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().setContentView(v);
            TextView tv_tittle = v.findViewById(R.id.tv_tittle);
            final EditText et_content = v.findViewById(R.id.et_content);
            final TextView tv_count = v.findViewById(R.id.tv_count);
            TextView tv_cancel = v.findViewById(R.id.tv_cancel);
            TextView tv_sure = v.findViewById(R.id.tv_sure);
            ll_check_privacy = v.findViewById(R.id.ll_check_privacy);
            cb_check = v.findViewById(R.id.cb_check);
            tv_tittle.setText(StringUtil.filterNullPointerException(tittle));
            // Prefill is cut to 12 characters; for example, 15 characters keep the first 12 and
            // the counter reads 12/12. content must not be null here, unlike the title, which goes
            // through filterNullPointerException.
            if (content.length() > 12) {
                content = content.substring(0, 12);
            }
            et_content.setText(content);
            // Puts the caret after the prefilled text.
            et_content.setSelection(content.length());
            tv_count.setText(content.length() + "/12");
            et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The counter is recomputed from the full text on every change. For example,
                    // typing 3 characters into an empty field shows 3/12.
                    tv_count.setText(s.toString().length() + "/12");
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is trimmed, so input made only of spaces is delivered as an empty
                    // string. The callback still runs in that case.
                    String str = et_content.getText().toString().trim();
                    if (iInputDialog != null) {
                        iInputDialog.onSure(str, lable);
                    }
                    dialog.dismiss();
                }
            });
        }


    }

    public interface IInputDialog {
        void onSure(String str, int poisition);
    }

    /**
     * Does nothing before the first showDialog, because the row view is only found there.
     */
    public void hideCheck() {
        if (ll_check_privacy != null) {
            ll_check_privacy.setVisibility(View.GONE);
        }
    }

    public void showCheck() {
        if (ll_check_privacy != null) {
            ll_check_privacy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null until showDialog has been called at least once.
     */
    public CheckBox getCb_check() {
        return cb_check;
    }
}
