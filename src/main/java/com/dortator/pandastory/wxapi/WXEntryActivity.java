/*
 * Receives the WeChat SDK callbacks for both sharing and sign-in, shows the result, and after a
 * successful sign-in runs a chain of requests. init and onNewIntent pass each incoming intent to
 * the SDK, which calls back onResp. onResp reads the shared AppSetting.wx_type flag to tell a
 * share (3) from an authorization. For an authorization it passes the code to getAccessToken and
 * then to getUsers, which checks wx_type again to bind (2), log in (4) or just close (1). wx_type
 * is reset to 0 once a branch acts on it, so an old value does not steer the next callback.
 */
package com.dortator.pandastory.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.network.SimpleObserver;
import com.dortator.pandastory.utils.app.AppManager;
import com.dortator.pandastory.utils.app.AppSetting;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in init with the app id; it is null before that, which is why onNewIntent checks it.
     */
    private IWXAPI api;

    @BindView(R.id.iv_authorizeResult)
    ImageView iv_authorizeResult;
    @BindView(R.id.tv_authorizeResult)
    TextView tv_authorizeResult;

    @Override
    protected int initViewId() {
        return R.layout.activity_wxentry;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The api must exist before handleIntent, which reads the SDK data in the intent and calls
        // onReq or onResp on this handler.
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

    /**
     * Requests coming from WeChat are ignored; only responses drive this screen.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any code other than success, user cancel or auth denied falls to the default branch and
        // shows the error text.
        switch (baseResp.errCode) {

            case BaseResp.ErrCode.ERR_OK:
                iv_authorizeResult.setImageResource(R.mipmap.yes);
                if (AppSetting.wx_type==3){//分享
                    tv_authorizeResult.setText("分享成功");
                    AppSetting.wx_type=0;
                } else{
                    tv_authorizeResult.setText("授权成功");
                    // The cast assumes the response is a SendAuth.Resp whenever wx_type is not 3;
                    // the code is the one-time authorization code exchanged in getAccessToken.
                    String code = ((SendAuth.Resp)baseResp).code;
                    getAccessToken(code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:			//用户取消
                tv_authorizeResult.setText("取消授权");
                iv_authorizeResult.setImageResource(R.mipmap.no);
                AppSetting.wx_type=0;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:			//用户拒绝授权
                tv_authorizeResult.setText("拒绝授权");
                iv_authorizeResult.setImageResource(R.mipmap.no);
                AppSetting.wx_type=0;
                break;
            default:
                tv_authorizeResult.setText("授权错误");
                iv_authorizeResult.setImageResource(R.mipmap.no);
                AppSetting.wx_type=0;
                break;
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * 获取openid access_token
     */
    private void getAccessToken(String code) {
        // Builds the OAuth token-exchange URL from the app id, the app secret and the code,
        // appended as they are without URL encoding.
        StringBuffer url = new StringBuffer();
        url.append("https://api.weixin.qq.com/sns/oauth2/access_token")
                .append("?appid=")
                .append(AppSetting.APP_ID)
                .append("&secret=")
                .append(AppSetting.APP_SECRET)
                .append("&code=")
                .append(code)
                .append("&grant_type=authorization_code");
        OpickLoader.onGet(this, url.toString(), new SimpleObserver() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // getString throws if either key is missing, for example in an error reply;
                    // the catch below only prints it, so the chain stops with no message.
                    String openid = json.getString("openid");
                    String access_token = json.getString("access_token");
                    // The openid, not the access token, is what gets stored through setWX_token.
                    UserDatas.getInstance().setWX_token(openid);
                    getUsers(access_token, openid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(int error, String errorMeg) {
                ToastUtils.showToast(errorMeg);
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUsers(String access, String openId) {

        String getUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access + "&openid=" +
                openId;
        OpickLoader.onGet(this, getUserInfo, new SimpleObserver() {
            @Override
            public void onSuccess(String data) {
                try {
                    // Takes the text from "nickname" up to the next comma, splits it on '=', and
                    // decodes the value by wrapping it as JSON. For example, "nickname=Tom, sex=1"
                    // gives "nickname=Tom", then ["nickname","Tom"], then {"nickname":"Tom"}, then
                    // Tom. If "nickname" or a comma is absent, substring throws and the catch
                    // swallows it.
                    String str = data.substring(data.indexOf("nickname"));
                    String[] nicks = str.substring(0, str.indexOf(",")).split("=");
                    String nickname = new JSONObject("{\"" + nicks[0] + "\":\"" + nicks[1] + "\"}")
                            .getString("nickname");
                    UserDatas.getInstance().setWX_name(nickname);
                    // For any other wx_type, such as 0, the nickname is stored but nothing else
                    // runs and the activity stays open.
                    if (AppSetting.wx_type == 1) {
                        AppSetting.wx_type=0;
                        finish();
                    } else if (AppSetting.wx_type == 2) {//绑定
                        AppSetting.wx_type=0;
                        bindingWechat(openId, nickname);
                    } else if (AppSetting.wx_type == 4) {//登录
                        AppSetting.wx_type=0;
                        loginHttp(openId, nickname);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onException(int error, String errorMeg) {
                ToastUtils.showToast(errorMeg);
            }
        });
    }


    /**
     * 微信绑定
     */
    public void bindingWechat(String openid, String nickname) {
        JSONObject panam = new JSONObject();
        try {
            // memberId comes from shared preferences under "user_id". A JSONException is only
            // printed, and the request is still sent with whatever fields were added.
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
            panam.put("openid", openid);
            panam.put("nickname", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.bindingWechat(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // Only success closes the page; a failure keeps it open and shows the server
                // message, and an exception does nothing.
                finish();
                ToastUtils.showToast("微信绑定成功");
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

    /**
     * Posts the WeChat login payload (phone account, user id, openid, device id, channel,
     * nickname) and finishes the activity on every outcome.
     */
    public void loginHttp(String  openid, String nickname) {
        JSONObject data = new JSONObject();
        try {
            data.put("account", UserDatas.getInstance().getUser_phone());
            data.put("memberId", UserDatas.getInstance().getUser_id());
            data.put("openid", openid);  //获取用户唯一标识 (登录时会话返回)
            data.put("type", "wechat");
            data.put("idfa", AppManager.getDeviceID());
            data.put("channel", Tools.getAppMetaData(this));
            data.put("nickname",nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.bindLogin(), data.toString(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                finish();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                finish();
            }

            @Override
            public void onException(int error, String errorMeg) {
                finish();
            }
        });
    }
}
