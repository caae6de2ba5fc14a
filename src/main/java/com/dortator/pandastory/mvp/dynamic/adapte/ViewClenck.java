/*
 * Callbacks from list rows: a tap by position, a like, and a user tap.
 */
package com.dortator.pandastory.mvp.dynamic.adapte;

import android.view.View;

public interface ViewClenck {
    void clenck(View view, int position);
    void praise(String proId, int position);
    void playUser(View view, long userId);
}
