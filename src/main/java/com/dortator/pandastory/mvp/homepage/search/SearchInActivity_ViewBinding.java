/*
 * Wires the views of SearchInActivity's layout into its fields and routes clicks on tv_topRight to
 * the activity's onClick method; unbind undoes all of it. Every lookup is required, so the
 * constructor fails when an id is absent from the given root. Binding must happen on the UI thread
 * after the content view exists, and unbind may run only once.
 */
package com.dortator.pandastory.mvp.homepage.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortator.pandastory.R;
import com.dortator.pandastory.view.other.XCFlowLayout;

public class SearchInActivity_ViewBinding implements Unbinder {
  private SearchInActivity target;

  /**
   * Kept separately from the target's field so unbind can still detach the click listener after
   * the target's fields are nulled.
   */
  private View tv_topRightView;

  @UiThread
  public SearchInActivity_ViewBinding(SearchInActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchInActivity_ViewBinding(final SearchInActivity target, View source) {
    this.target = target;

    // A required lookup throws IllegalStateException naming the quoted field if the id is missing
    // or, for the typed form, if the view is not of the given class.
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'mFlowLayout'", XCFlowLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_topRight, "field 'tv_topRight' and method 'onClick'");
    target.tv_topRight = view;
    tv_topRightView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.search_listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'search_listView'", RecyclerView.class);
    target.tv_clear = Utils.findRequiredViewAsType(source, R.id.tv_clear, "field 'tv_clear'", TextView.class);
    target.v_line = Utils.findRequiredView(source, R.id.v_line, "field 'v_line'");
    target.ll_2 = Utils.findRequiredView(source, R.id.ll_2, "field 'll_2'");
    target.ll_3 = Utils.findRequiredView(source, R.id.ll_3, "field 'll_3'");
    target.rl_dynamic = Utils.findRequiredViewAsType(source, R.id.rl_dynamic, "field 'rl_dynamic'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchInActivity target = this.target;
    // Nulling target first makes a second unbind fail here instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlowLayout = null;
    target.tv_topRight = null;
    target.search_listView = null;
    target.tv_clear = null;
    target.v_line = null;
    target.ll_2 = null;
    target.ll_3 = null;
    target.rl_dynamic = null;

    tv_topRightView.setOnClickListener(null);
    tv_topRightView = null;
  }
}
