/*
 * Presenter for the recommendation screen; it keeps the activity passed in and has no other
 * behaviour.
 */
package com.dortator.pandastory.mvp.homepage.recommend;

import com.dortator.pandastory.base.BasePresenter;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class RecommendPresenter extends BasePresenter<RecommendbooView> {
    private RxAppCompatActivity activity;
    public RecommendPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }



}
