/*
 * First step of password recovery. The user enters a phone number, which is checked locally and
 * then sent to the server to confirm the account exists. On success this screen opens
 * ResettingPassActivity for a result, passing the number and type "1". When that chain reports
 * success with startActivityCode_1, this screen passes the same code to its own caller and closes.
 */
package com.dortator.pandastory.mvp.about_login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.MobileUtils;
import com.dortator.pandastory.utils.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassActivity extends BaseActivity {

    private TextView tv_tittle, tv_topRight;
    private TextView tv_message;
    private EditText et_tel;
    private String tel;

    @Override
    protected int initViewId() {
        return R.layout.activity_findpass;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        tv_topRight = (TextView) findViewById(R.id.tv_topRight);
        tv_message = (TextView) findViewById(R.id.tv_message);
        et_tel = (EditText) findViewById(R.id.et_tel);

        tv_tittle.setText("找回密码");
        tv_topRight.setText("确定");
        tv_topRight.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.iv_back, R.id.tv_topRight})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_topRight:
                // The number is kept in the tel field because the asynchronous success callback
                // builds the next screen's bundle from it.
                tel = et_tel.getText().toString();
                // An empty entry and a malformed one get different toasts. Only a number that
                // passes MobileUtils.isMobileNO reaches the network.
                if (tel.length() == 0) {
                    ToastUtils.showToast("请输入手机号");
                    return;
                }
                if (!MobileUtils.isMobileNO(tel)) {
                    ToastUtils.showToast("请输入正确的手机号");
                    return;
                }
                httpVerifyPhone(tel);
                break;
        }
    }

    /*验证是否注册过*/
    private void httpVerifyPhone(final String phone) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("account", phone);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OpickLoader.onPostBody(this, RequestsURL.verifyPhone(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                tv_message.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putString("tel", tel);
                // Type "1" tells ResettingPassActivity to show its code-entry layout, the one used
                // before login.
                bundle.putString("type", "1");
                openActivityResout(ResettingPassActivity.class, bundle, LoginActivity.startActivityCode_1);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must equal startActivityCode_1.
        // SetPassActivity sets that code after saving the new password, and ResettingPassActivity
        // relays it, so the recovery screens close back to the caller one after another.
        if(requestCode == LoginActivity.startActivityCode_1 && resultCode == LoginActivity.startActivityCode_1) {
            setResult(LoginActivity.startActivityCode_1);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
