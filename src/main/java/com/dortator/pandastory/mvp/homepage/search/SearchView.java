/*
 * Receives search results as JSON with a type, and a Reader.
 */
package com.dortator.pandastory.mvp.homepage.search;

import com.dortator.pandastory.bean.Reader;

import org.json.JSONObject;

public interface SearchView {

    void setData(JSONObject data, int type);

    void setSpeack(Reader reader);
}
