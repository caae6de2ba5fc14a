/*
 * Gives each screen the same start-up order: onCreate sets the layout from initViewId, binds views
 * with ButterKnife, creates the loading dialog, and only then calls init. Subclasses can therefore
 * use bound views and show loading from inside init. One dialog per activity is shared by the show
 * and hide helpers and dismissed in onDestroy.
 */
package com.dortator.pandastory.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import butterknife.ButterKnife;

import com.dortator.pandastory.dialog.LoadingDialog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base activity: sets the layout from initViewId, binds views, owns a loading dialog, and opens
 * other activities with their extras nested under "bundle".
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Set to this in onCreate, so it is null if read before onCreate runs.
     */
    protected Activity activity;
    private LoadingDialog lodingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The layout must be in place before ButterKnife.bind, which finds the views to bind
        // inside it.
        setContentView(initViewId());
        ButterKnife.bind(this);
        // Created after binding and before init, so init may already call bShowLoading.
        lodingDialog = new LoadingDialog(this);
        init(savedInstanceState);
    }

    protected abstract int initViewId();

    protected abstract void init(Bundle savedInstanceState);

    /**
     * Colours the status bar; isColor false leaves the system colour.
     */
    public void initStatusBar(boolean isColor, int colorId) {
        if (isColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorId));
        }
    }

    /**
     * Needs onCreate to have run first; before that lodingDialog is null and this throws
     * NullPointerException.
     */
    public void bShowLoading(boolean isb, String message) {
        lodingDialog.showDialog(isb, message);
    }

    public void bHideLoading() {
        lodingDialog.dismiss();
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        startActivity(bundleIntent(cls, bundle));
    }

    public void openActivityResout(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(bundleIntent(cls, bundle), requestCode);
    }

    /**
     * A null bundle gives an intent with no extras; the opened screen must read them with
     * getBundleExtra("bundle"), not from the top-level extras.
     */
    private Intent bundleIntent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        return intent;
    }

    @Override
    protected void onDestroy() {
        // Dismissing here, before the activity finishes tearing down, keeps the dialog from
        // staying attached to a destroyed window.
        lodingDialog.dismiss();
        super.onDestroy();
    }
}
