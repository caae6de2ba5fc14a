/*
 * Reads the mode from the "type" int in the launching intent's "bundle" extra, sets the title, and
 * shows the old-password row only in change mode. On confirm, onClick runs its checks in order and
 * shows the first failing one as a toast. If every check passes, savePass posts memberId and the
 * new password, adding the old one in change mode, to paymentUpdpsd or paymentSave, and closes the
 * screen on success.
 */
package com.dortator.pandastory.mvp.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the 6-digit payment password. Type 2 changes it and asks for the old one; types 1 (set)
 * and 3 (forgotten) come after the SMS check and only ask for the new one, twice.
 */
public class ChangePassActivity extends BaseActivity {

    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.ll_oldPass)
    View ll_oldPass;
    @BindView(R.id.et_oldPass)
    EditText et_oldPass;
    @BindView(R.id.et_newPass)
    EditText et_newPass;
    @BindView(R.id.et_surePass)
    EditText et_surePass;

    private int type;

    @Override
    protected int initViewId() {
        return R.layout.activity_change_pass;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        // getBundleExtra gives null when the extra is absent, and getInt on null then throws, so
        // callers must pass a Bundle under "bundle". A missing "type" key reads 0 and takes the
        // set path.
        type = getIntent().getBundleExtra("bundle").getInt("type");
        tv_tittle.setText(type == 2 ? "修改支付密码" : "设置支付密码");
        ll_oldPass.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.iv_back, R.id.tv_sure})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sure:
                String oldPass = et_oldPass.getText().toString().trim();
                String newPass = et_newPass.getText().toString().trim();
                // The checks stop at the first failure: old length (change mode only), then new
                // length, then match. For example, type 2 with old 123456, new 654321 and confirm
                // 654320 passes the first two checks and fails on the mismatch.
                if (type == 2 && oldPass.length() != 6) {
                    ToastUtils.showToast("请输入6位原支付密码");
                } else if (newPass.length() != 6) {
                    ToastUtils.showToast("请输入6位数字密码");
                } else if (!newPass.equals(et_surePass.getText().toString().trim())) {
                    ToastUtils.showToast("两次输入的密码不一致");
                } else if (type == 2) {
                    savePass(RequestsURL.paymentUpdpsd(), oldPass, newPass);
                } else {
                    // Passing null as oldPass tells savePass to leave oldpsd out of the body.
                    savePass(RequestsURL.paymentSave(), null, newPass);
                }
                break;
        }
    }

    /**
     * The payment password travels plain, as the check before a withdrawal sends it.
     */
    private void savePass(String url, String oldPass, String newPass) {
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
            // oldpsd is added only for the change request. Set and forgotten send memberId and
            // password alone.
            if (oldPass != null) {
                panam.put("oldpsd", oldPass);
            }
            panam.put("password", newPass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, url, panam.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                ToastUtils.showToast("支付密码设置成功");
                // The screen closes only on success. On failure it stays open with the fields
                // filled, so the user can retry.
                finish();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int errorCode, String errorMeg) {
                ToastUtils.showToast(errorMeg);
            }
        });
    }
}
