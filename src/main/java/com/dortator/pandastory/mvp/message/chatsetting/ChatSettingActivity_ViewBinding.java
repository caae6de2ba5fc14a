/*
 * Binds the views of ChatSettingActivity. The constructor finds each required view by id in the
 * given root and stores it in the activity's fields. It also attaches debouncing click listeners
 * to the report row and the back button, and both forward to onClick(View). unbind clears the
 * fields and listeners and may be called once only: target is nulled, so a second call throws
 * IllegalStateException.
 */
package com.dortator.pandastory.mvp.message.chatsetting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortator.pandastory.R;

public class ChatSettingActivity_ViewBinding implements Unbinder {
  private ChatSettingActivity target;

  /**
   * Kept apart from the activity's fields so unbind can detach listeners; iv_back has no field in
   * the activity at all.
   */
  private View viewRlReport;

  private View viewIvBack;

  @UiThread
  public ChatSettingActivity_ViewBinding(ChatSettingActivity target) {
    // Binding against the window's decor view lets the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatSettingActivity_ViewBinding(final ChatSettingActivity target, View source) {
    this.target = target;

    View view;
    target.tv_tittle = Utils.findRequiredViewAsType(source, R.id.tv_tittle, "field 'tv_tittle'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_vip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'iv_vip'", ImageView.class);
    target.iv_vip_grade = Utils.findRequiredViewAsType(source, R.id.iv_vip_grade, "field 'iv_vip_grade'", ImageView.class);
    target.st_isSend = Utils.findRequiredViewAsType(source, R.id.st_isSend, "field 'st_isSend'", Switch.class);
    target.st_isClean = Utils.findRequiredViewAsType(source, R.id.st_isClean, "field 'st_isClean'", Switch.class);
    target.st_isReception = Utils.findRequiredViewAsType(source, R.id.st_isReception, "field 'st_isReception'", Switch.class);
    // rl_report is both a field and a click target, so one lookup serves both; iv_back below is
    // looked up only for its listener.
    view = Utils.findRequiredView(source, R.id.rl_report, "field 'rl_report' and method 'onClick'");
    target.rl_report = view;
    viewRlReport = view;
    // Debouncing drops clicks that arrive in quick succession, so one tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_mine_circle = Utils.findRequiredViewAsType(source, R.id.iv_mine_circle, "field 'iv_mine_circle'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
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
    ChatSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what makes a second unbind call fail at the check above.
    this.target = null;

    target.tv_tittle = null;
    target.tv_name = null;
    target.iv_vip = null;
    target.iv_vip_grade = null;
    target.st_isSend = null;
    target.st_isClean = null;
    target.st_isReception = null;
    target.rl_report = null;
    target.iv_mine_circle = null;

    viewRlReport.setOnClickListener(null);
    viewRlReport = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
