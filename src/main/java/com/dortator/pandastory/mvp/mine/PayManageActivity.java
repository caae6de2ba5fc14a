/*
 * Shows the payment-password options that fit the member's current state. Each onStart calls
 * paymentCheck, which posts the member id and reads status from the reply: 0 leaves only the
 * set-password row, and 1 shows the change and forget rows. The rows open GetCheckCodeActivity or
 * ChangePassActivity with a type of 1, 2 or 3. Because the check runs again in onStart, returning
 * from those screens redraws the rows.
 */
package com.dortator.pandastory.mvp.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付管理界面
 */
public class PayManageActivity extends BaseActivity {

    @BindView(R.id.tv_tittle)
    TextView tv_tittle;

    /**
     * Looked up in init rather than bound, and switched on and off by paymentCheck's reply, so
     * they must be assigned before that reply arrives.
     */
    private LinearLayout ll_changePass;
    private LinearLayout ll_forgetPass;
    private LinearLayout ll_setPass;
    /**
     * Divider views that are shown or hidden together with their rows.
     */
    private View v_changePass;
    private View v_setPass;

    @Override
    protected int initViewId() {
        return R.layout.activity_pay_manage;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        tv_tittle.setText("支付管理");
        ll_changePass = (LinearLayout) findViewById(R.id.ll_changePass);
        ll_forgetPass = (LinearLayout) findViewById(R.id.ll_forgetPass);
        ll_setPass = (LinearLayout) findViewById(R.id.ll_setPass);
        v_setPass = findViewById(R.id.v_setPass);
        v_changePass = findViewById(R.id.v_changePass);
    }


    @Override
    protected void onStart() {
        // Runs on every return to this screen, not just once, so a password set on another screen
        // is picked up.
        super.onStart();
        paymentCheck();
    }


    @OnClick({R.id.iv_back,
            R.id.ll_setPass,
            R.id.ll_changePass,
            R.id.ll_forgetPass,
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_setPass:
                // The set row sends type 1 to GetCheckCodeActivity; forget uses the same screen
                // with type 3, and change uses ChangePassActivity with type 2.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                openActivity(GetCheckCodeActivity.class, bundle);
                break;
            case R.id.ll_changePass:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 2);
                openActivity(ChangePassActivity.class, bundle2);
                break;
            case R.id.ll_forgetPass:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type", 3);
                openActivity(GetCheckCodeActivity.class, bundle3);
                break;
        }
    }

    /**
     * 判断是否设置支付密码
     */
    private void paymentCheck() {
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OpickLoader.onPostBody(this, RequestsURL.paymentCheck(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    // datas is re-serialised with Gson so that status can be read with org.json.
                    JSONObject jsonObject = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    int status = jsonObject.getInt("status");
                    if (status == 0) {//未设置支付密码
                        // v_setPass is hidden in both branches; any status other than 0 or 1
                        // leaves every row as it was.
                        ll_setPass.setVisibility(View.VISIBLE);
                        ll_changePass.setVisibility(View.GONE);
                        ll_forgetPass.setVisibility(View.GONE);
                        v_changePass.setVisibility(View.GONE);
                        v_setPass.setVisibility(View.GONE);
                    } else if (status == 1) {//设置了支付密码
                        ll_setPass.setVisibility(View.GONE);
                        v_setPass.setVisibility(View.GONE);
                        ll_changePass.setVisibility(View.VISIBLE);
                        ll_forgetPass.setVisibility(View.VISIBLE);
                        v_changePass.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A missing or non-integer status is only logged, leaving the rows unchanged.
                    e.printStackTrace();
                    MyLogUtils.i("是否设置支付密码解析错误");
                }

            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Server-side failures show the returned message as a toast.
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int error, String errorMeg) {
            }
        });
    }

}
