package com.dortator.pandastory.base;

/**
 * Holds the view a presenter calls back into while it is attached.
 */
public abstract class BasePresenter<V> {

    public V mView;

    public void attach(V view) {
        mView = view;
    }

    /**
     * mView is null from here on, so callbacks must check it before use.
     */
    public void dettach() {
        mView = null;
    }
}
