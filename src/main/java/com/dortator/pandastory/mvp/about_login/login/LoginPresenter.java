/*
 * Turns login screen actions into JSON POST bodies, sends them through OpickLoader to RequestsURL
 * endpoints and reports the outcome to the attached view. Sending an SMS code reports a boolean to
 * sendCodeOk on every outcome. Both login calls pass success and failure alike to loginOk, leaving
 * the result-code decision to the view; their onException handlers call no view method.
 */
package com.dortator.pandastory.mvp.about_login.login;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<ILoginView> {
    /**
     * Used as the context for OpickLoader requests and for failure toasts.
     */
    private RxAppCompatActivity activity = null;

    public LoginPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 发送验证码
     */
    public void sedCode(String phone, String type) {
        // Stays empty if building the JSON throws, and that empty body is still posted.
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("account", phone);
            data.put("business", type);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.verificationCode(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.sendCodeOk(true);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                mView.sendCodeOk(false);
                // The server message is shown only on failure; an exception reports false with no
                // toast.
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int error, String errorMeg) {
                mView.sendCodeOk(false);
            }
        });
    }

    /**
     * 登陆
     * (手机号，验证码，密码，用户唯一的标示（手机的deviceid），手机渠道)
     */
    public void loginHttp(String phone, String code, String password, String uuid, String channel) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("account", phone);
            data.put("securityCode", code);
            data.put("password", password);
            // The device ID is sent under the key idfa.
            data.put("idfa", uuid);
            data.put("channel", channel);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.userLogin(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // An empty type tells loginOk this was a phone login, not a third-party one.
                mView.loginOk(baseBean, "");
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Failures are still passed on after the toast, so loginOk can check the result
                // code itself.
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                mView.loginOk(baseBean, "");

            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });

    }

    /**
     * 第三方登陆
     */
    public void theriLoginHttp(String openid, String type) {
        JSONObject data = new JSONObject();
        try {
            data.put("openid", openid);
            data.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.theirUserLogin(), data.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.loginOk(baseBean, type);

            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                mView.loginOk(baseBean, type);

            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });

    }
}
