/*
 * Shows a titled dialog with a prefilled edit box and hands the text to the caller's
 * IInputMsgDialog when it is confirmed. Each showDialog call builds a fresh BaseDialog, sizes it
 * to 80% of the screen width and wires the cancel and confirm buttons. Cancel only closes the
 * dialog and never calls back.
 */
package com.dortator.pandastory.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.utils.tools.StringUtil;

/**
 * Dialog for a longer text, such as a signature; the trimmed text goes back through onGetMsg.
 */
public class InpuMsgDialog {
    private Activity activity;
    private IInputMsgDialog iInputMsgDialog;

    public InpuMsgDialog(Activity activity, IInputMsgDialog iInputMsgDialog) {
        this.activity = activity;
        this.iInputMsgDialog = iInputMsgDialog;
    }

    public void showDialog(String tittle, String content) {
        final Dialog dialog = new BaseDialog(activity, R.style.MyDialog);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_input_msg, null);
        // The dialog is shown first, then resized and filled. The width is 80% of the screen
        // width, cast down to an int; for example, a 1080-pixel-wide screen gives 864.
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(v);
        ((TextView) v.findViewById(R.id.tv_tittle)).setText(StringUtil.filterNullPointerException(tittle));
        final EditText et_content = v.findViewById(R.id.et_content);
        et_content.setText(StringUtil.filterNullPointerException(content));
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming drops surrounding spaces, so an entry of only spaces arrives as an
                // empty string. The callback runs before the dialog is dismissed.
                iInputMsgDialog.onGetMsg(et_content.getText().toString().trim());
                dialog.dismiss();
            }
        });
    }

    public interface IInputMsgDialog {
        void onGetMsg(String content);
    }
}
