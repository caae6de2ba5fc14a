package com.dortator.pandastory.utils.view;

import android.widget.Toast;

import com.dortator.pandastory.base.MyApplication;

public class ToastUtils {

    public static void showToast(String message) {
        Toast.makeText(MyApplication.instance, message, Toast.LENGTH_SHORT).show();
    }
}
