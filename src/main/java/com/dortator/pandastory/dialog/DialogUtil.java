/*
 * Creates and shows a full-width message input dialog, docked at the bottom, as soon as the object
 * is constructed. Tapping bt_send passes non-empty text to MyDialogLisener.messags. Sending
 * neither clears nor closes the dialog; the typed text is cleared only when getAlertDialog is
 * called.
 */
package com.dortator.pandastory.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortator.pandastory.R;

public class DialogUtil {

    private TextView bt_send;
    private ImageView iv_pic;
    private EditText et_messag;
    private Activity activity;
    private Dialog alertDialog;
    private MyDialogLisener dialogLisener;


    public DialogUtil(Activity activity, MyDialogLisener dialogLisener) {
        this.activity = activity;
        this.dialogLisener = dialogLisener;
        // The listener field is initialized before this constructor body runs, so it is already
        // non-null when showshare attaches it to bt_send.
        showshare(activity, dialogLisener);
    }

    private Dialog showshare(Context context, final MyDialogLisener dialogLisener) {


        alertDialog = new Dialog(context, R.style.Theme_Light_Dialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_messag, null);
        Window window = alertDialog.getWindow();

        window.setGravity(Gravity.BOTTOM); //设置dialog显示在底部
        // Removing the decor view padding, together with the MATCH_PARENT width, lets the dialog
        // span the full screen width.
        window.getDecorView().setPadding(0, 0, 0, 0); //消除边距

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;    //设置宽度充满屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  //高度自适应内容
        window.setAttributes(lp);

        alertDialog.setContentView(dialogView);
        et_messag = (EditText) window.findViewById(R.id.et_messag);
        bt_send = (TextView) window.findViewById(R.id.bt_send);
        bt_send.setOnClickListener(listener);
        alertDialog.show();

        return alertDialog;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_send:
                    String msg = et_messag.getText().toString();
                    // Empty input is silently ignored; whitespace-only text is not trimmed and is
                    // passed on.
                    if (msg != null && !"".equals(msg)) {
                        if (dialogLisener != null)
                            dialogLisener.messags(msg);
                    }
                    break;
            }
        }
    };


    //弹出虚拟键盘
    public void showKeyboard() {
        //延时弹出软键盘
        // The 100 ms delay gives the dialog window time to appear before focus is requested; run
        // executes on the UI thread, which owns the dialog's views.
        et_messag.postDelayed(new Runnable() {
            @Override
            public void run() {
                et_messag.setFocusable(true);
                et_messag.setFocusableInTouchMode(true);
                et_messag.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_messag, 0);
            }
        }, 100);
    }

    /**
     * Getting the dialog also clears the typed text, so a caller that shows it again through this
     * getter starts with an empty field.
     */
    public Dialog getAlertDialog() {
        if (et_messag != null)
            et_messag.setText("");
        return alertDialog;
    }

    /**
     * Replaces only the stored reference; et_messag and the send listener still belong to the
     * dialog built in the constructor.
     */
    public void setAlertDialog(Dialog alertDialog) {
        this.alertDialog = alertDialog;
    }

}
