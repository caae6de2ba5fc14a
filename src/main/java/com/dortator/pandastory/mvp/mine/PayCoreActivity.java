/*
 * Payment centre menu: it sets the title and status bar and routes each row tap to
 * TradeRecordActivity, PayManageActivity or BundingCathActivity, passing no bundle.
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
 * 支付中心界面
 */
public class PayCoreActivity extends BaseActivity {
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;

    @Override
    protected int initViewId() {
        return R.layout.activity_paycore;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        tv_tittle.setText("支付中心");
    }


    @OnClick({R.id.iv_back,
            R.id.ll_tradeRecord,
            R.id.ll_payManage,
            R.id.ll_bundingCath,
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back just finishes this screen.
                finish();
                break;
            case R.id.ll_tradeRecord:
                openActivity(TradeRecordActivity.class, null);
                break;
            case R.id.ll_payManage:
                openActivity(PayManageActivity.class, null);
                break;
            case R.id.ll_bundingCath:
                openActivity(BundingCathActivity.class,null);
                break;
        }
    }


}
