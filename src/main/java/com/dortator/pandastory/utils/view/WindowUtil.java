package com.dortator.pandastory.utils.view;

import android.app.Activity;
import android.util.DisplayMetrics;

public class WindowUtil {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
