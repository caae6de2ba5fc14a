/*
 * Callbacks the home screen implements to receive banner data as a JSON array and feed entries,
 * handle row taps from HomeListAdapter, and learn that a praise succeeded.
 */
package com.dortator.pandastory.mvp.fragment.main_home;

import android.view.View;

import com.dortator.pandastory.bean.HomeList;

import java.util.List;

import org.json.JSONArray;

public interface IMainHomeView {


    void setBanner(JSONArray adArray);

    void setHomeList(List<HomeList> list);

    void clickView(View v, int position);

    void praiseOK();
}
