/*
 * Presenter bound to IMainDynamicView through BasePresenter, holding the RxFragment passed to its
 * constructor.
 */
package com.dortator.pandastory.mvp.fragment.main_dynamic;

import com.dortator.pandastory.base.BasePresenter;
import com.trello.rxlifecycle2.components.support.RxFragment;

public class MainDynamicPresenter extends BasePresenter<IMainDynamicView> {


    private RxFragment fragment;

    public MainDynamicPresenter(RxFragment fragment) {
        this.fragment = fragment;

    }
}
