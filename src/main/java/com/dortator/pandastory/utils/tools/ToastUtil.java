/*
 * Shows a long toast built from a custom layout that holds an icon and a line of text.
 */
package com.dortator.pandastory.utils.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortator.pandastory.R;

/**
 * 自定义Toast
 */

public class ToastUtil {
    /**
     * id is a drawable resource set on the image view; the passed context supplies only the
     * inflater, while the toast itself is built on the application context.
     */
    public static void ToastMessage(final Context context, String msg, int id) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.toast_style, null);
        ImageView iv = (ImageView) view.findViewById(R.id.tvImageToast);
        iv.setImageResource(id);
        TextView text = (TextView) view.findViewById(R.id.tvTextToast);
        text.setText(msg);
        Toast toastStart = new Toast(context.getApplicationContext());
        // Centered, then shifted 12 pixels along x and 20 along y.
        toastStart.setGravity(Gravity.CENTER, 12, 20);
        toastStart.setDuration(Toast.LENGTH_LONG);
        toastStart.setView(view);
        toastStart.show();
    }
}
