package com.dortator.pandastory.base;

import android.os.Bundle;

/**
 * Base activity with a presenter: the presenter is made and attached before init runs, and
 * detached when the activity is destroyed. The subclass must implement V.
 */
public abstract class BaseMvpActivity<V, T extends BasePresenter<V>> extends BaseActivity {

    public T presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is attached before super.onCreate, because super.onCreate calls init,
        // which may use the presenter and its view.
        presenter = initPresenter();
        // The cast to a type variable is unchecked. A subclass that does not implement V fails
        // only later, when the presenter calls into mView.
        presenter.attach((V) this);
        super.onCreate(savedInstanceState);
    }

    public abstract T initPresenter();

    @Override
    protected void onDestroy() {
        presenter.dettach();
        super.onDestroy();
    }
}
