/*
 * Recommendation screen on BaseMvpActivity. It gives the base class its layout id and a new
 * RecommendPresenter. init then colours the status bar with the theme colour and sets a fixed
 * title. The recharge and cash dialog callbacks are empty, and the back button closes the screen.
 */
package com.dortator.pandastory.mvp.homepage.recommend;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.dialog.CashDialog;
import com.dortator.pandastory.dialog.RechargeDialog;

public class RecommendActivity extends BaseMvpActivity<RecommendbooView,RecommendPresenter>implements RecommendbooView, RechargeDialog.IRechargeDialog, CashDialog.ICashDialog   {

    @BindView(R.id.rcv_list)
    RecyclerView recyclerView;
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;

    @Override
    protected int initViewId() {
        return R.layout.activity_recommend;
    }

    @Override
    public RecommendPresenter initPresenter() {
        return new RecommendPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        if (tv_tittle!=null){
            tv_tittle.setText("每日推荐");
        }
    }

    /**
     * Only iv_back is bound here, so the switch has one case and finish closes this screen.
     */
    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRecharge(int bambooCount, int payway) {

    }

    @Override
    public void onCash(int bambooCount, int payway) {

    }



}
