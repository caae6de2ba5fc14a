/*
 * Shows a static common-questions screen whose top-right action opens FeedbackActivity and whose
 * back icon closes it.
 */
package com.dortator.pandastory.mvp.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;

public class IssueActivity extends BaseActivity {

    private TextView tv_tittle;
    private TextView tv_topRight;

    @Override
    protected int initViewId() {
        return R.layout.activity_issue;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        tv_tittle = (TextView) this.findViewById(R.id.tv_tittle);
        tv_topRight = (TextView) this.findViewById(R.id.tv_topRight);

        tv_tittle.setText("常见问题");
        tv_topRight.setText("反馈");
        tv_topRight.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.iv_back, R.id.tv_topRight})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_topRight:
                // No extras are passed, so the feedback screen receives nothing from here.
                openActivity(FeedbackActivity.class, null);
                break;
        }
    }
}
