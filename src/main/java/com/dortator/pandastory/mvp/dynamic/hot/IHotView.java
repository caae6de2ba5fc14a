/*
 * Callbacks through which HotPresenter delivers hot-feed items and like success.
 */
package com.dortator.pandastory.mvp.dynamic.hot;

import com.dortator.pandastory.bean.HomeList;

import java.util.List;

public interface IHotView {
    void setData(List<HomeList> homeLists);
    void praiseOK();
}
