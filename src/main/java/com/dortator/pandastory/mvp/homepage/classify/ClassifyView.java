/*
 * Callbacks ClassifyActivity implements: label taps by group and item index, and loaded label
 * JSON.
 */
package com.dortator.pandastory.mvp.homepage.classify;

import android.view.View;

import org.json.JSONObject;

public interface ClassifyView {
    void onItemOnclick(View view, int oldpostion, int postion);

    void setList(JSONObject jsonObject);
}
