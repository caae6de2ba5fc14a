/*
 * Builds JSON request bodies for the bind screen and posts them through OpickLoader, tied to the
 * given activity. Results go back to the view that BasePresenter holds. A send-code success calls
 * sendCodeOk, and a bind request reports to loginOk on both success and failure.
 */
package com.dortator.pandastory.mvp.about_login.bind;

import android.widget.Toast;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.AppManager;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPresenter extends BasePresenter<BindView> {
    private RxAppCompatActivity activity;

    public BindPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends {account, business} to the verification-code endpoint. If building the JSON throws, an
     * empty body is posted.
     */
    public void sedCode(String phone, String type) {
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
                // Only success notifies the view, which starts the countdown. A failure just shows
                // the server message.
                mView.sendCodeOk(baseBean);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    /**
     * The body carries the phone, the third-party openid, type and nickname, plus the device id as
     * "idfa" and the channel read from the app metadata.
     */
    public void loginHttp(final String phone, String openid, String type, String name) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("account", phone);
            data.put("openid", openid);
            data.put("type", type);
            data.put("idfa", AppManager.getDeviceID());
            data.put("channel", Tools.getAppMetaData(activity));
            data.put("nickname", name);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.bindLogin(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The phone is stored for the current user before the view routes on the result
                // code.
                UserDatas.getInstance().setUser_phone(phone);
                mView.loginOk(baseBean);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                // The view is still told on failure, so it can react to codes such as 200018 after
                // the toast.
                mView.loginOk(baseBean);
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }
}
