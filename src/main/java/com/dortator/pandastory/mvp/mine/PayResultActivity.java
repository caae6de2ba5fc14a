/*
 * Shows whether a payment went through, then decides where the user goes on leaving. init reads an
 * int from the launching Intent's "bundle" extra and picks the text and icon to match. The back
 * arrow, the finish text and the hardware back key all run the same steps: open MainActivity, then
 * branch on the shared AppSetting.pay_result flag, which this class reads and resets but never
 * sets to a non-zero value.
 */
package com.dortator.pandastory.mvp.mine;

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
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.user.UserDatas;

public class PayResultActivity extends BaseActivity {

    @BindView(R.id.tv_payResult)
    TextView tv_payResult;
    @BindView(R.id.iv_payResult)
    ImageView iv_payResult;

    @Override
    protected int initViewId() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Only 1 counts as success; any other value, including the 0 that getInt returns when the
        // key is absent, shows the failure text and icon. A missing "bundle" extra makes
        // getBundleExtra return null and this line throw.
        int type = getIntent().getBundleExtra("bundle").getInt("type");
        MyLogUtils.i(type + "");
        if (type == 1) {
            tv_payResult.setText("支付成功");
            iv_payResult.setImageResource(R.mipmap.yes);
        } else {
            tv_payResult.setText("支付失败");
            iv_payResult.setImageResource(R.mipmap.no);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_finish})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_finish:
                openActivity(MainActivity.class, null);
                // With flag 1 the flag is cleared first, so a later exit opens the bamboo screen
                // only if the flag is set again. With 2 a broadcast with action
                // UserDatas.chengeData is sent and this screen closes. With any other value only
                // MainActivity is opened, and this activity is not finished here.
                if (AppSetting.pay_result == 1) {
                    AppSetting.pay_result = 0;
                    openActivity(BambooActivity.class, null);
                } else if (AppSetting.pay_result == 2) {
                    Intent intent = new Intent(UserDatas.chengeData);
                    sendBroadcast(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats the click path for a back key press, then returns false without calling
        // super.onKeyDown for it.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            openActivity(MainActivity.class, null);
            if (AppSetting.pay_result == 1) {
                AppSetting.pay_result = 0;
                openActivity(BambooActivity.class, null);
            } else if (AppSetting.pay_result == 2) {
                Intent intent = new Intent(UserDatas.chengeData);
                sendBroadcast(intent);
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
