/*
 * Presenter for the place picker; it only keeps the activity and sends no requests.
 */
package com.dortator.pandastory.mvp.speak.locaiton;

import com.dortator.pandastory.base.BasePresenter;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class LocationPresenter extends BasePresenter<ILocationView> {
    private RxAppCompatActivity activity;

    public LocationPresenter(RxAppCompatActivity mAppCompatActivity) {
        this.activity = mAppCompatActivity;
    }
}
