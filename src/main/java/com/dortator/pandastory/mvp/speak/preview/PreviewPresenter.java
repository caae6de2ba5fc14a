/*
 * Presenter for the preview page; it only keeps the activity it is given and adds nothing to
 * BasePresenter.
 */
package com.dortator.pandastory.mvp.speak.preview;

import com.dortator.pandastory.base.BasePresenter;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class PreviewPresenter extends BasePresenter<IPreviewView> {

    private RxAppCompatActivity activity;

    public PreviewPresenter(RxAppCompatActivity activity){
        this.activity = activity;
    }
}
