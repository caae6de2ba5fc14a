/*
 * Wires UploadClassfyActivity's back arrow (R.id.iv_back) to its onClick through a
 * DebouncingOnClickListener, so quick repeat taps are collapsed. The one-argument constructor
 * binds against the activity's decor view. unbind detaches the listener and drops both references,
 * and a second unbind throws IllegalStateException.
 */
package com.dortator.pandastory.mvp.speak.upload_classfy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortator.pandastory.R;

public class UploadClassfyActivity_ViewBinding implements Unbinder {
    private UploadClassfyActivity target;
    private View view2131755165;
    @UiThread
    public UploadClassfyActivity_ViewBinding(UploadClassfyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UploadClassfyActivity_ViewBinding(UploadClassfyActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no iv_back view.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view2131755165 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        UploadClassfyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view2131755165.setOnClickListener(null);
        view2131755165 = null;


    }
}
