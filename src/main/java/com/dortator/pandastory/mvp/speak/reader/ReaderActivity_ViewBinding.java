/*
 * Connects ReaderActivity's annotated fields to views found by id in its layout and forwards
 * back-arrow clicks to its onClick. unbind then clears these references and the click listener,
 * and it may be called only once.
 */
package com.dortator.pandastory.mvp.speak.reader;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dortator.pandastory.R;

public class ReaderActivity_ViewBinding implements Unbinder {
  private ReaderActivity target;

  private View ivBackView;

  @UiThread
  public ReaderActivity_ViewBinding(ReaderActivity target) {
    // With no explicit root, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReaderActivity_ViewBinding(final ReaderActivity target, View source) {
    this.target = target;

    // ButterKnife throws if a required view is missing or has a different type.
    target.tv_tittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tv_tittle'", TextView.class);
    target.iv_topRight = Utils.findRequiredViewAsType(source, R.id.iv_topRight, "field 'iv_topRight'", ImageView.class);
    target.rcv_classify = Utils.findRequiredViewAsType(source, R.id.rcv_classify, "field 'rcv_classify'", RecyclerView.class);
    target.ll_noContent = Utils.findRequiredViewAsType(source, R.id.ll_noContent, "field 'll_noContent'", LinearLayout.class);
    target.rcv_reader = Utils.findRequiredViewAsType(source, R.id.rcv_reader, "field 'rcv_reader'", RecyclerView.class);
    target.srl_refreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_refreshLayout, "field 'srl_refreshLayout'", SmartRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    // The debouncing listener ignores taps that arrive too soon after a previous click.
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
    ReaderActivity target = this.target;
    // A second unbind fails, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_tittle = null;
    target.iv_topRight = null;
    target.rcv_classify = null;
    target.ll_noContent = null;
    target.rcv_reader = null;
    target.srl_refreshLayout = null;

    // Removing the listener means the back view no longer holds a reference to the activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
