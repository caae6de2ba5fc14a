/*
 * Wires StoryListActivity's views into its @BindView fields and connects four clickable views to
 * its onClick(View). The constructor looks each view up by id in the source view, which by default
 * is the window's decor view. Every clickable view gets a DebouncingOnClickListener that forwards
 * to target.onClick. Those views are kept in fields so that unbind can remove their listeners.
 * unbind clears all bound fields and may run only once.
 */
package com.dortator.pandastory.mvp.homepage.storylist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortator.pandastory.R;

public class StoryListActivity_ViewBinding implements Unbinder {
  private StoryListActivity target;

  /**
   * Each of these four fields holds one clickable view so unbind can detach its listener later.
   */
  private View view2131755345;

  private View view2131755290;

  private View view2131755266;

  private View view2131755165;

  @UiThread
  public StoryListActivity_ViewBinding(StoryListActivity target) {
    // Without an explicit source, views are looked up in the activity window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoryListActivity_ViewBinding(final StoryListActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequired lookups throw if the id is absent, or if the view has the wrong
    // type where a type is given, so the layout must contain every bound id.
    target.tv_tittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tv_tittle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_topRight, "field 'tv_topRight' and method 'onClick'");
    target.tv_topRight = view;
    view2131755345 = view;
    // Each debouncing listener drops rapid repeat clicks and passes the clicked view on, so the
    // activity tells sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_title_gousi = Utils.findRequiredViewAsType(source, R.id.iv_title_gousi, "field 'iv_title_gousi'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_check_all, "field 'iv_check_all' and method 'onClick'");
    target.iv_check_all = Utils.castView(view, R.id.iv_check_all, "field 'iv_check_all'", ImageView.class);
    view2131755290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tv_delete' and method 'onClick'");
    target.tv_delete = view;
    view2131755266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_download = Utils.findRequiredView(source, R.id.tv_download, "field 'tv_download'");
    // The back button has no field; it is looked up only to attach the click listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131755165 = view;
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
    StoryListActivity target = this.target;
    // A second unbind fails, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_tittle = null;
    target.recyclerView = null;
    target.tv_topRight = null;
    target.iv_title_gousi = null;
    target.iv_check_all = null;
    target.tv_delete = null;
    target.tv_download = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    view2131755345.setOnClickListener(null);
    view2131755345 = null;
    view2131755290.setOnClickListener(null);
    view2131755290 = null;
    view2131755266.setOnClickListener(null);
    view2131755266 = null;
    view2131755165.setOnClickListener(null);
    view2131755165 = null;
  }
}
