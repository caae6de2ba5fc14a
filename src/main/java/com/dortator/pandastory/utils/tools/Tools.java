/*
 * Small helpers used across screens: a lazily made Gson shared with Retrofit, the build channel,
 * starting an activity with a bundle, and tab spacing.
 */
package com.dortator.pandastory.utils.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;

public class Tools {

    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * The channel the app was built for, from the UMENG_CHANNEL meta-data.
     */
    public static String getAppMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Returns "" when the key is missing. The code after the try also gives "" when
                // metaData is null or the lookup fails.
                return info.metaData.getString("UMENG_CHANNEL", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void openActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            // The target activity reads the bundle with getBundleExtra("bundle"). A null bundle
            // adds no extra.
            intent.putExtra("bundle", bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * Narrows the tab indicator to the tab's text by giving each tab a side margin.
     */
    public static void reflex(TabLayout tabLayout) {
        // This assumes TabLayout's first child is the strip of tabs and that each tab has
        // LinearLayout params. Tabs added afterwards get no margin.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        // The margin is 10 dp in pixels, so a density of 3 gives 30 px on each side.
        int margin = (int) (10 * tabLayout.getResources().getDisplayMetrics().density);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            params.leftMargin = margin;
            params.rightMargin = margin;
            tab.setLayoutParams(params);
        }
    }
}
