/*
 * Shows the binding state of the Alipay and WeChat withdrawal accounts. Each onResume posts the
 * stored user id to searchBinding, then refreshes aliStatus, wechatStatus and the two labels from
 * the reply. Tapping an unbound row starts that account's binding, and tapping a bound row does
 * nothing. The ILoginView methods are left empty.
 */
package com.dortator.pandastory.mvp.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.mvp.about_login.login.ILoginView;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.AppSetting;
import com.dortator.pandastory.utils.app.ShareSDKUtil;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accounts withdrawals are paid to. An unbound WeChat is bound here (the WeChat callback binds
 * it, wx_type 2); Alipay is bound on the linked-accounts screen.
 */
public class BundingCathActivity extends BaseActivity implements ILoginView {

    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.tv_al)
    TextView tv_al;
    @BindView(R.id.tv_wx)
    TextView tv_wx;

    /**
     * As searchBinding answers: 1 unbound, else bound.
     */
    private int aliStatus = 1;
    /**
     * Both statuses start at 1, so until the first reply arrives both rows count as unbound and a
     * tap would start binding.
     */
    private int wechatStatus = 1;

    @Override
    protected int initViewId() {
        return R.layout.activity_bunding_cath;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        tv_tittle.setText("绑定提现账户");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only in init, so the states refresh after returning from
        // AccountNumberActivity or the WeChat login.
        getBindState();
    }

    @OnClick({R.id.iv_back, R.id.ll_al, R.id.ll_wx})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_al:
                if (aliStatus == 1) {
                    openActivity(AccountNumberActivity.class, null);
                }
                break;
            case R.id.ll_wx:
                if (wechatStatus == 1) {
                    // wx_type is set before thridLogin runs, so the value is already in place when
                    // the WeChat callback reads it.
                    AppSetting.wx_type = 2;
                    ShareSDKUtil.thridLogin(2, this);
                }
                break;
        }
    }

    private void getBindState() {
        JSONObject panam = new JSONObject();
        try {
            // If put fails, the error is only logged and the body is sent as it was built.
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.searchBinding(), panam.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    // datas is turned back into JSON text with Gson and parsed again, so its
                    // fields can be read by name whatever type the bean holds them in.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    // getInt throws if a key is missing. If aliStatus parses but wechatStatus does
                    // not, aliStatus is already updated while both labels keep their old text.
                    aliStatus = json.getInt("aliStatus");
                    wechatStatus = json.getInt("wechatStatus");
                    // Any value other than 1 counts as bound. For example, aliStatus 2 with
                    // aliNickname "x" shows 已绑定 followed by a space and "x". A missing nickname
                    // shows nothing after the space.
                    tv_al.setText(aliStatus == 1 ? "未绑定" : "已绑定 " + json.optString("aliNickname"));
                    tv_wx.setText(wechatStatus == 1 ? "未绑定" : "已绑定 " + json.optString("wechatNickname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Server refusals and network errors only show a toast, and the statuses keep
                // their last values.
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int errorCode, String errorMeg) {
                ToastUtils.showToast(errorMeg);
            }
        });
    }

    /**
     * WeChat answers through the app's WeChat callback, not here, so the login callbacks have
     * nothing to do.
     */
    @Override
    public void sendCodeOk(boolean isOk) {
    }

    @Override
    public void loginOk(BaseBean baseBean, String type) {
    }

    @Override
    public void thirdOk(Platform platform, int thridT) {
    }

    @Override
    public void thirdNo() {
    }
}
