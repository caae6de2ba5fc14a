/*
 * Callbacks driven by the classification presenter: setList for category results (null for code
 * "200010"), setLikeList for fetched lists, and addOK and pOK for successes.
 */
package com.dortator.pandastory.mvp.homepage.classification;

import android.view.View;

import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.bean.ItemLike;

import java.util.List;

public interface ClassificationView {
    void clickView(View view, int position);

    void setList(List<HomeList> itemLikes);

    void setLikeList(List<ItemLike> itemLikes);

    void addOK();
    void pOK();

}
