/*
 * Callbacks through which the presenter delivers detail, play-list and share results, plus row
 * taps from the adapter.
 */
package com.dortator.pandastory.mvp.homepage.singleparticulars;

import android.view.View;

import com.dortator.pandastory.bean.ShareData;

import org.json.JSONObject;

public interface SingleParticularsView {

    void setData(JSONObject data);

    void clickView(View view, int position);

    void playall(JSONObject jsonObject);

    void toShare(ShareData shareData);
}
