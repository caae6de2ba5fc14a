/*
 * Callbacks to load more or refresh content, each with an int flag.
 */
package com.dortator.pandastory.mvp.homepage.search.fragment;

public interface OnRefresh {
    void load(int flag);
    void refresh(int flag);
}
