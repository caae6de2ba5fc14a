/*
 * Callbacks StarActivity implements: row taps from StarListAdapter, and the star list and play
 * list replies from StarPresenter.
 */
package com.dortator.pandastory.mvp.homepage.star;

import android.view.View;

import com.dortator.pandastory.bean.StarList;

import java.util.List;

import org.json.JSONObject;

/**
 * 明星播放
 */
public interface StarView {

    void onClick(View view, int position);

    void setData(List<StarList> starLists);

    void playall(JSONObject jsonObject);
}
