package com.dortator.pandastory.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog the app's own dialogs are shown in, with their theme.
 */
public class BaseDialog extends Dialog {

    /**
     * themeResId picks the style, e.g. R.style.MyDialog in InpuMsgDialog.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
