/*
 * Callbacks through which search results reach the view: result data by type, a reader to open, a
 * user's works to play, and praise or add confirmations.
 */
package com.dortator.pandastory.mvp.homepage.search;

import com.dortator.pandastory.bean.Reader;

import org.json.JSONObject;

public interface ISearchView {
    void setData(JSONObject jsonArray, int type);
    void setSpeack(Reader reader);
    void playUser(JSONObject playing);
    void praiseOK(int pos);
    void addOK();
}
