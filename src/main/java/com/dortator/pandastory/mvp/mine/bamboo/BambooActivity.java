/*
 * Shows the user's bamboo balance and starts recharge and cash-out flows, handing every server
 * call to BambooPresenter and taking results back through the IBambooView callbacks. Each time the
 * screen starts, it asks the presenter to refresh both the Alipay/WeChat binding status and the
 * balance. Cash-out runs in steps: CashDialog reports an amount and pay way to onCash, which
 * stores them and shows the password popup. The popup sends the password to checkPass, and
 * onCheckPass then submits the transfer using those stored values. Recharge goes straight from
 * RechargeDialog to the presenter.
 */
package com.dortator.pandastory.mvp.mine.bamboo;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.dialog.CashDialog;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.dialog.PayPassPopupwindow;
import com.dortator.pandastory.dialog.RechargeDialog;
import com.dortator.pandastory.mvp.mine.BundingCathActivity;
import com.dortator.pandastory.mvp.mine.ChangePassActivity;
import com.dortator.pandastory.mvp.mine.PayCoreActivity;
import com.dortator.pandastory.mvp.mine.PayResultActivity;
import com.dortator.pandastory.mvp.mine.TransferActivity;

public class BambooActivity extends BaseMvpActivity<IBambooView, BambooPresenter> implements IBambooView, RechargeDialog.IRechargeDialog,
         CashDialog.ICashDialog, MyDialog.IMyDialog {

    @BindView(R.id.tv_bamboo)
    TextView tv_bamboo;//竹筒数
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    /**
     * Built once in init and reused for every cash-out attempt; the entered password is cleared
     * after each check.
     */
    private PayPassPopupwindow passPopup; //输入支付密码弹窗
    private int bamboo;//竹筒数
    private int bambooCount;//转账竹筒数
    private int payway; //提现方式
    /**
     * Both statuses start at 1, so cash-out stays blocked until searchBinding reports a 0 for at
     * least one of them.
     */
    private int wechatStatus = 1;//微信绑定状态
    private int aliStatus = 1; //支付宝绑定状态


    @Override
    protected int initViewId() {
        return R.layout.activity_bamboo;
    }

    @Override
    public BambooPresenter initPresenter() {
        return new BambooPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // The popup passes the typed password straight to the presenter, whose reply arrives in
        // onCheckPass.
        passPopup = new PayPassPopupwindow(this, new PayPassPopupwindow.IInputPass() {
            @Override
            public void onGetPass(String pass) {
                presenter.checkPass(pass);
            }
        });
    }

    @Override
    public void onCheckPass(boolean isSuccess) {

        // The password is cleared on both outcomes so that a retry starts with an empty field.
        passPopup.cleanPass();
        // The transfer uses the bambooCount and payway saved by onCash and the balance last set by
        // setBambooCount, so onCash must run before the check.
        if (isSuccess) {
            passPopup.dismissPopup();
            //提交转账申请

            presenter.transfer(bambooCount, payway, bamboo);

        } else {
            // This anonymous listener handles only the wrong-password dialog: label 1 opens
            // ChangePassActivity with type 3, and any other label just closes it.
            new MyDialog(this, new MyDialog.IMyDialog() {
                @Override
                public void onDismiss(int lable) {
                    if (lable == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 3);
                        openActivity(ChangePassActivity.class, bundle);
                    }

                }
            }).showDialog("输入密码不正确", "重新输入", "忘记密码");
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_classify, R.id.rl_recharge,R.id.rl_cash})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_classify:
                openActivity(PayCoreActivity.class, null);
                break;
            case R.id.rl_recharge:
                // The dialog reports its choice back through onRecharge, because this activity is
                // its listener.
                new RechargeDialog(this, this).showDialog();
                break;
            case R.id.rl_cash:

                // Cash-out is allowed only when at least one status is 0; for example, ali 0 and
                // wechat 1 opens CashDialog, while 1 and 1 asks the user to bind an account first.
                if (wechatStatus != 0 && aliStatus != 0) {
                    //没有绑定
                    new MyDialog(this, this).showDialog("您还没有绑定支付宝或微信，是否去绑定？");
                }else {
                    new CashDialog(this, this).showDialog(bamboo, aliStatus, wechatStatus);
                }
                break;
        }
    }

    @Override
    public void onRecharge(int bambooCount, int payway) {
        //充值请求

        presenter.coinsRecharge(bambooCount, payway);
    }

    @Override
    protected void onStart() {
        // Refreshing in onStart also updates the screen after returning from the binding, transfer
        // or payment result screens.
        super.onStart();
        //查询是否绑定
        presenter.searchBinding();
        presenter.personalIndex();
    }

    @Override
    public void onCash(int bambooCount, int payway) {

        /**点击提现，弹出输入密码框，用户密码验证正确后请求服务器提现*/

        this.bambooCount = bambooCount;
        this.payway = payway;
        // Anchored on rl_content; the transfer is sent only after the password check succeeds.
        passPopup.showPopup(rl_content);
    }

    @Override
    public void setPayState(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        openActivity(PayResultActivity.class, bundle);
    }

    @Override
    public void setBundingStatus(int aliStatus, int wechatStatus) {
        // Read later by the cash-out click check.
        this.aliStatus = aliStatus;
        this.wechatStatus = wechatStatus;
    }

    @Override
    public void setBambooCount(int bambooCount) {
        this.bamboo = bambooCount;
        // Concatenating with an empty string turns the int into text, so a balance of 0 shows as
        // "0".
        tv_bamboo.setText("" + bamboo);
    }

    @Override
    public void setTransferResult() {
        openActivity(TransferActivity.class, null);
    }

    @Override
    public void onDismiss(int lable) {
        // Used by the not-bound dialog opened with this as its listener; label 1 leads to the
        // binding screen.
        if (lable == 1) {
            //去绑定
            openActivity(BundingCathActivity.class, null);
        }
    }
}
