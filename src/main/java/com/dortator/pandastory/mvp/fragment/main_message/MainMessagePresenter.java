/*
 * Presenter for the message screen that only stores the fragment passed to its constructor and
 * adds no behaviour beyond BasePresenter.
 */
package com.dortator.pandastory.mvp.fragment.main_message;

import com.dortator.pandastory.base.BasePresenter;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * 消息界面示图控制层
 */

public class MainMessagePresenter extends BasePresenter<IMainMessageView> {
    private RxFragment fragment;

    public MainMessagePresenter(RxFragment fragment) {
        this.fragment = fragment;
    }



}
