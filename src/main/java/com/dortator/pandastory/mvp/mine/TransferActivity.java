/*
 * Shows the withdrawal page after a request is made. The back button and the finish button both
 * just close it.
 */
package com.dortator.pandastory.mvp.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;

/**
 * Shown after a withdrawal was asked for: the request waits for review.
 */
public class TransferActivity extends BaseActivity {

    @BindView(R.id.tv_tittle)
    TextView tv_tittle;

    @Override
    protected int initViewId() {
        return R.layout.activity_transfer;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        tv_tittle.setText("提现");
    }

    @OnClick({R.id.iv_back, R.id.tv_finish})
    public void onClick(View v) {
        // No id check is needed, since both bound views do the same thing.
        finish();
    }
}
