/*
 * Receives WeChat SDK payment callbacks and shows the payment result. When the user leaves by the
 * back icon, the finish button or the back key, it opens the main screen. If AppSetting.pay_result
 * is 1, it also opens the bamboo screen and resets the flag to 0.
 */
package com.dortator.pandastory.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.mvp.mine.bamboo.BambooActivity;
import com.dortator.pandastory.utils.app.AppSetting;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @BindView(R.id.iv_payResult)
    ImageView iv_payResult;
    @BindView(R.id.tv_payResult)
    TextView tv_payResult;

    @Override
    protected int initViewId() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The api must exist before handleIntent, which calls back onResp with the payment result.
        api = WXAPIFactory.createWXAPI(this,AppSetting.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it when this instance is
        // reused for another callback.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // msg stays empty for any code other than 0, -1 or -2, so the text is cleared and the icon
        // is left as it was.
        String msg = "";
        //微信支付CODE 成功 0；-1 错误； -2 用户取消
        if (baseResp.errCode == 0) {
            msg = "支付成功";
            iv_payResult.setImageResource(R.mipmap.yes);
        } else if (baseResp.errCode == -1) {
            msg = "支付失败";
            iv_payResult.setImageResource(R.mipmap.no);
        } else if (baseResp.errCode == -2) {
            msg = "已取消支付";
            iv_payResult.setImageResource(R.mipmap.no);
        }
        tv_payResult.setText(msg);
    }

    @OnClick({R.id.iv_back, R.id.tv_finish})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_finish:
                // MainActivity is opened first and BambooActivity second. pay_result is reset so
                // the bamboo screen opens only once per payment.
                openActivity(MainActivity.class,null);
                if(AppSetting.pay_result==1){
                    AppSetting.pay_result=0;
                    openActivity(BambooActivity.class,null);
                }
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press does the same as the finish button. It returns false without calling
        // super for this key, so the default back handling is not started here.
        if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN) {
            openActivity(MainActivity.class,null);
            if(AppSetting.pay_result==1){
                AppSetting.pay_result=0;
                openActivity(BambooActivity.class,null);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }




}
