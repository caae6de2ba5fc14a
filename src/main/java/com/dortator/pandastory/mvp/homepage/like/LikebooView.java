/*
 * Callbacks that LikePresenter uses to deliver results to the screen, plus clickView, which the
 * list adapter uses to report row taps.
 */
package com.dortator.pandastory.mvp.homepage.like;

import android.view.View;

import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.bean.ItemLike;

import java.util.List;

public interface LikebooView {

    void setList(List<HomeList> homeLists);

    void setLikeList(List<ItemLike> itemLikes);

    void clickView(View view, int position);

    void addOK();

    void pOK();
}
