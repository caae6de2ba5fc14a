/*
 * Stand-in for recyclerview-swipe 1.2.x (com.yanzhenjie.recyclerview.swipe), whose served version
 * has another onItemClick: only the members the app calls.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;

public class SwipeMenuItem {

    final float density;
    int backgroundColor;
    String text = "";
    int textColor;
    int textSize = 14;
    int width;
    int height;

    public SwipeMenuItem(Context context) {
        density = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public SwipeMenuItem setText(String title) {
        text = title;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    /** In sp. */
    public SwipeMenuItem setTextSize(int size) {
        textSize = size;
        return this;
    }

    /** In pixels. */
    public SwipeMenuItem setWidth(int menuWidth) {
        width = menuWidth;
        return this;
    }

    /** In pixels, or -1 (MATCH_PARENT) for the row's height. */
    public SwipeMenuItem setHeight(int menuHeight) {
        height = menuHeight;
        return this;
    }
}
