package com.dortator.pandastory.utils.view;

import android.view.View;

/**
 * Where a popup goes beside its anchor: below it, or above it when there is no room below.
 */
public class PopupWindowUtil {

    /**
     * The popup's x and y on screen, right-aligned with the anchor.
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = anchorView.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = anchorView.getResources().getDisplayMetrics().widthPixels;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        boolean showAbove = screenHeight - anchorLoc[1] - anchorHeight < windowHeight;
        int x = screenWidth - windowWidth;
        int y = showAbove ? anchorLoc[1] - windowHeight : anchorLoc[1] + anchorHeight;
        return new int[]{x, y};
    }
}
