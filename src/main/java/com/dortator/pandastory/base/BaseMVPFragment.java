/*
 * Base fragment that ties a view to a presenter and manages shared UI helpers across the fragment
 * lifecycle. onCreateView inflates the layout through the subclass, binds the views, creates and
 * attaches the presenter, hides the keyboard and builds the loading dialog. Only then does it call
 * init, so init can use all of these. onDestroyView unbinds the views, and onDestroy detaches the
 * presenter and dismisses the dialog.
 */
package com.dortator.pandastory.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dortator.pandastory.dialog.LoadingDialog;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseMVPFragment<V, T extends BasePresenter<V>> extends RxFragment {


    protected Activity activity;
    private Unbinder unbinder;
    public T presenter;
    private LoadingDialog lodingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = initView(inflater);
        activity = getActivity();

        unbinder = ButterKnife.bind(this, v);

        presenter = initPresenter();
        // The unchecked cast requires the subclass to implement V.
        presenter.attach((V) this);
        // Runs after activity is set, since hideKeyboard reads it.
        hideKeyboard();
        initLodingDialog();
        init(savedInstanceState);
        return v;
    }

    /**
     * Only valid after onCreateView has created the dialog.
     */
    public void bShowLoading(boolean isb, String message) {
        lodingDialog.showDialog(isb, message);
    }

    public  void bHideLoading(){
        lodingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.dettach();
        lodingDialog.dismiss();
    }

    public void hideKeyboard() {
        // Does nothing when no view in the activity has focus.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * The bundle is nested under the key "bundle" rather than merged into the intent extras; a
     * null bundle adds nothing.
     */
    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        startActivity(intent);
    }

    private void initLodingDialog() {
        lodingDialog = new LoadingDialog(activity);
    }


    protected abstract void init(Bundle savedInstanceState);

    public abstract T initPresenter();

    protected abstract View initView(LayoutInflater inflater);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
