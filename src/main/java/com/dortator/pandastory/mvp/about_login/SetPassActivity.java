/*
 * Final password step, with two modes chosen by the type extra. Type "1" takes a new password
 * twice and posts it with user_id. Type "2", reached after the code check during recovery, shows
 * the phone number read-only and posts the new password with that number. Both modes need at least
 * six characters after trimming and send the AESUtils.md5 result. On success each mode sets a
 * different result code before closing.
 */
package com.dortator.pandastory.mvp.about_login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.network.AESUtils;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPassActivity extends BaseActivity {

    private TextView tv_tittle, tv_topRight;
    private EditText et_setPass;
    private EditText et_surePass;
    private EditText et_code;
    private EditText et_tel;
    private EditText et_initPass;//老密码
    private TextView tv_getCode;
    private LinearLayout ll_changePass;
    private LinearLayout ll_initPass;

    private String type;
    private long user_id = 0;
    private String phon = "";

    @Override
    protected int initViewId() {

        // The extras are read here, alongside choosing the layout, so type is already set when
        // init shapes the form. Without a bundle the defaults stay; a missing key gives 0 or null.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                try {
                    user_id = bundle.getLong("user_id");
                    type = bundle.getString("type");
                    phon = bundle.getString("tel");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return R.layout.activity_setpass;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        tv_topRight = (TextView) findViewById(R.id.tv_topRight);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        et_setPass = (EditText) findViewById(R.id.et_setPass);
        et_surePass = (EditText) findViewById(R.id.et_surePass);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_code = (EditText) findViewById(R.id.et_code);
        et_initPass = (EditText) findViewById(R.id.et_initPass);
        ll_changePass = (LinearLayout) findViewById(R.id.ll_changePass);
        ll_initPass = (LinearLayout) findViewById(R.id.ll_initPass);



        tv_tittle.setText("设置密码");
        tv_topRight.setText("保存");
        tv_topRight.setVisibility(View.VISIBLE);

        // In recovery mode the first field holds the phone number instead of a password. Turning
        // off focus stops editing, and the plain text input type shows the digits, while the
        // second field takes the new password.
        if ("2".equals(type)) {//忘记密码
            et_setPass.setText(phon);
            et_setPass.setFocusable(false);
            et_setPass.setFocusableInTouchMode(false);
            et_setPass.setInputType(InputType.TYPE_CLASS_TEXT);
            et_surePass.setHint("设置新密码");
            tv_topRight.setText("提交");
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_topRight})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_topRight:
                // A type other than "1" or "2" leaves the save button doing nothing.
                if ("1".equals(type)) {
                    String setPass = et_setPass.getText().toString().trim();
                    String surePass = et_surePass.getText().toString().trim();
                    // Each field is checked for length before the two are compared. So if both
                    // fields hold "abc", the user gets the length toast, not the mismatch toast.
                    if (StringUtil.isEmpty(setPass) || setPass.length() < 6) {
                        ToastUtils.showToast("请至少输入6位密码!");
                        return;
                    }
                    if (StringUtil.isEmpty(surePass) || surePass.length() < 6) {
                        ToastUtils.showToast("请至少输入6位密码!");
                        return;
                    }
                    if (!setPass.equals(surePass)) {
                        ToastUtils.showToast("两次输入密码不一致!");
                        return;
                    }
                    // The request carries the AESUtils.md5 result rather than the typed text.
                    http_setPass(user_id, AESUtils.md5(setPass));
                } else if ("2".equals(type)) {

                    // Only the second field is checked, because in this mode the first one holds
                    // the phone number.
                    String surePass = et_surePass.getText().toString().trim();
                    if (StringUtil.isEmpty(surePass) || surePass.length() < 6) {
                        ToastUtils.showToast("请至少输入6位密码!");
                        return;
                    }
                    http_savePass(AESUtils.md5(surePass));
                }
                break;
        }
    }

    /**
     * @param id       用户id
     * @param password 密码
     */
    private void http_setPass(long id, String password) {

        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
            data.put("password", password);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OpickLoader.onPostBody(this, RequestsURL.setPass(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // This flow reports startActivityCode, while http_savePass reports
                // startActivityCode_1.
                setResult(LoginActivity.startActivityCode);
                SetPassActivity.this.finish();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(SetPassActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    //保存新密码
    private void http_savePass(String password) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            // The account is the phone number passed along from ResettingPassActivity, not a user
            // id.
            data.put("account", phon);
            data.put("password", password);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OpickLoader.onPostBody(this, RequestsURL.savePass(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // startActivityCode_1 is the code that ResettingPassActivity and FindPassActivity
                // relay upward, closing each screen of the recovery chain.
                setResult(LoginActivity.startActivityCode_1);
                SetPassActivity.this.finish();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(SetPassActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }
}
