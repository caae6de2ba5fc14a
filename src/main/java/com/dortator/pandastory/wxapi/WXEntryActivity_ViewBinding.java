/*
 * Links WXEntryActivity's two result views and its back button to the activity. The constructor
 * finds them in a root view, which is the window's decor view by default, and unbind undoes each
 * link.
 */
package com.dortator.pandastory.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortator.pandastory.R;

public class WXEntryActivity_ViewBinding implements Unbinder {
  private WXEntryActivity target;

  private View ivBackView;

  @UiThread
  public WXEntryActivity_ViewBinding(WXEntryActivity target) {
    // Using the decor view means the search covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WXEntryActivity_ViewBinding(final WXEntryActivity target, View source) {
    this.target = target;

    View view;
    // The library helper throws if the id is not found or the view has a different type, so the
    // layout must contain both result views.
    target.iv_authorizeResult = Utils.findRequiredViewAsType(source, R.id.iv_authorizeResult, "field 'iv_authorizeResult'", ImageView.class);
    target.tv_authorizeResult = Utils.findRequiredViewAsType(source, R.id.tv_authorizeResult, "field 'tv_authorizeResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    // Back-button clicks go through the library's debouncing listener, which drops rapid repeat
    // clicks, then reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WXEntryActivity target = this.target;
    // target is cleared first, so a second unbind call throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_authorizeResult = null;
    target.tv_authorizeResult = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
