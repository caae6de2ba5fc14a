/*
 * Callback reporting a click on a row's view along with that row's position.
 */
package com.dortator.pandastory.mvp.homepage.search;

import android.view.View;

public interface OnClinck {
    void onClick(View view, int postion);
}
