/*
 * Shows and changes which third-party accounts (Alipay, WeChat, QQ, Weibo) are linked to the
 * signed-in member. On start it posts the member id to the binding-status endpoint and sets each
 * row's icon, label and status field. A row click then either starts a platform login to link it
 * or posts an unlink request, depending on that field. QQ and Weibo results come back through
 * thirdOk and go to the bind endpoint. WeChat is rechecked by reloading the status in onStart.
 * Alipay runs a chain: fetch auth info, authorize on a worker thread, pass the result to the
 * main-thread handler, fetch the nickname, then bind.
 */
package com.dortator.pandastory.mvp.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;

import com.alipay.sdk.app.AuthTask;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.mvp.about_login.login.ILoginView;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.AppManager;
import com.dortator.pandastory.utils.app.AppSetting;
import com.dortator.pandastory.utils.app.ShareSDKUtil;
import com.dortator.pandastory.utils.tools.AuthResult;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理
 */
public class AccountNumberActivity extends BaseActivity implements ILoginView {

    /**
     * Row icons; getBindState and the request callbacks switch them between R.mipmap.bind and
     * R.mipmap.unbind.
     */
    @BindView(R.id.iv_wx)
    ImageView iv_wx;
    @BindView(R.id.iv_al)
    ImageView iv_al;
    @BindView(R.id.iv_qq)
    ImageView iv_qq;
    @BindView(R.id.iv_wb)
    ImageView iv_wb;
    /**
     * Row labels holding the linked nickname; they are set to an empty string when a platform is
     * unlinked.
     */
    @BindView(R.id.tv_wx)
    TextView tv_wx;
    @BindView(R.id.tv_al)
    TextView tv_al;
    @BindView(R.id.tv_qq)
    TextView tv_qq;
    @BindView(R.id.tv_wb)
    TextView tv_wb;

    /**
     * Set only by a WeChat row click and cleared by the other link clicks; while true, every
     * onStart reloads the binding state, which is how a WeChat link made through ShareSDKUtil
     * shows up on this screen.
     */
    private boolean isWX = false;
    /**
     * Per-platform status from the server. 1 shows the bind icon, and a click starts linking. Any
     * other value shows the unbind icon and the nickname, and a click unlinks. All four are 0
     * until getBindState succeeds, so a click before then takes the unlink branch.
     */
    private int wechatStatus;
    private int aliStatus;
    private int qqStatus;
    private int sinaStatus;

    /**
     * Message.what tag that ties the Alipay worker-thread result to its case in handler.
     */
    private final int FLAG_ALIPAY_LOGIN = 1; //支付宝登录

    @Override
    protected int initViewId() {
        return R.layout.activity_account_number;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        TextView tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        tv_tittle.setText("账号管理");

        /**
         * 获取绑定状态
         */
        getBindState();

    }

    @OnClick({R.id.ll_wx, R.id.ll_al, R.id.ll_qq, R.id.ll_wb, R.id.iv_back})
    public void onClick(View view) {
        // Platform codes differ by call: ShareSDKUtil takes 2 for WeChat, 1 for QQ and 3 for
        // Weibo, matching the checks in thirdOk, while rebinding takes 1 Alipay, 2 WeChat, 3 QQ
        // and 4 Weibo.
        switch (view.getId()) {
            case R.id.ll_wx:
                if(wechatStatus==1){
                    isWX = true;
                    // AppSetting.wx_type is set to 4 before the WeChat login starts; nothing in
                    // this class reads it back.
                    AppSetting.wx_type = 4;
                    ShareSDKUtil.thridLogin(2, this);
                }else{
                    rebinding(2);
                }
                break;
            case R.id.ll_al:
                if(aliStatus==1){
                    isWX = false;
                    authorizeAli();
                }else{
                    rebinding(1);
                }
                break;
            case R.id.ll_qq:
                if(qqStatus==1){
                    isWX = false;
                    ShareSDKUtil.thridLogin(1, this);
                }else{
                    rebinding(3);
                }
                break;
            case R.id.ll_wb:
                if(sinaStatus==1){
                    isWX = false;
                    ShareSDKUtil.thridLogin(3, this);
                }else{
                    rebinding(4);
                }
                break;

            case R.id.iv_back:
                finish();
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every return to the activity after a WeChat row click, including a return from a
        // cancelled login, since isWX stays true until another link click resets it.
        if (isWX) {
            //微信登录成功
            getBindState();
        }
    }

    @Override
    public void sendCodeOk(boolean isSuccess) {

    }

    @Override
    public void loginOk(BaseBean baseBean, String type) {

    }

    /**
     * Receives the ShareSDK login result for QQ (thridT 1) and Weibo (thridT 3). Any other code, a
     * null platform, or a platform with no user name ends here without a request.
     */
    @Override
    public void thirdOk(Platform platform, int thridT) {

        if (platform != null) {
            // The platform token, not the user id, is what gets sent as openid to the bind
            // endpoint.
            String openid = platform.getDb().getToken();
            String uid = platform.getDb().getUserId();
            String name = platform.getDb().getUserName();
            String userGender = platform.getDb().getUserGender();
            String iconPath = platform.getDb().getUserIcon();
            String nickNmae = platform.getDb().getPlatformNname();
            if (name == null || "".equals(name)) {
                return;
            }
            if (thridT == 1) {
                // The name is stored before the request, so getBindState can fall back to it when
                // the server returns an empty QQ nickname.
                UserDatas.getInstance().setQQ_name(name);
                loginHttp(openid, "qq", name);
            }
            if (thridT == 3) {
                UserDatas.getInstance().setWB_name(name);
                loginHttp(openid, "sina", name);
            }
        }

    }

    /**
     * Left empty, so a cancelled or failed QQ or Weibo login leaves the screen unchanged.
     */
    @Override
    public void thirdNo() {

    }

    /**
     * 获取绑定状态
     */
    private void getBindState() {

        // Posts only the member id to searchBinding and fills all four rows from the reply.
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", UserDatas.getInstance().getUser_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply's datas is re-serialized through Gson and reparsed with org.json so keys can
        // be read by name. onException is empty, so a transport error leaves rows and statuses as
        // they were.
        OpickLoader.onPostBody(AccountNumberActivity.this,
                RequestsURL.searchBinding(),
                panam.toString(),
                new DefaultObserver() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {

                        try {
                            JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));

                            // Each platform is parsed in its own try block. A missing or
                            // non-numeric key for one platform, which makes getInt or getString
                            // throw, skips only that row and leaves its status field at its
                            // earlier value.
                            try {

                                aliStatus = json.getInt("aliStatus");
                                if(aliStatus==1){
                                    iv_al.setImageResource(R.mipmap.bind);
                                }else{
                                    iv_al.setImageResource(R.mipmap.unbind);

                                    // An empty aliNickname shows the Alipay name that bindingAli
                                    // last saved in UserDatas.
                                    String aliNickname = json.getString("aliNickname");
                                    if (StringUtil.isEmpty(aliNickname)) {
                                        tv_al.setText(UserDatas.getInstance().getAl_name());
                                    } else {
                                        tv_al.setText(aliNickname);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {

                                wechatStatus = json.getInt("wechatStatus");
                                if(wechatStatus==1){
                                    iv_wx.setImageResource(R.mipmap.bind);
                                }else{
                                    iv_wx.setImageResource(R.mipmap.unbind);

                                    // WeChat and Weibo labels take the server nickname as is, with
                                    // no local fallback.
                                    String wechatNickname = json.getString("wechatNickname");
                                    tv_wx.setText(wechatNickname);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {

                                qqStatus = json.getInt("qqStatus");
                                if(qqStatus==1){
                                    iv_qq.setImageResource(R.mipmap.bind);
                                }else{
                                    iv_qq.setImageResource(R.mipmap.unbind);

                                    String qqNickname = json.getString("qqNickname");
                                    // An empty server nickname falls back to the saved QQ name.
                                    if (StringUtil.isEmpty(qqNickname)) {
                                        tv_qq.setText(UserDatas.getInstance().getQQ_name());
                                    } else {
                                        tv_qq.setText(qqNickname);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {

                                sinaStatus = json.getInt("sinaStatus");
                                if(sinaStatus==1){
                                    iv_wb.setImageResource(R.mipmap.bind);
                                }else{
                                    iv_wb.setImageResource(R.mipmap.unbind);

                                    String sinaNickname = json.getString("sinaNickname");
                                    tv_wb.setText(sinaNickname);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
     * type 1  解绑支付宝
     * type 2  解绑微信
     * type 3  解绑qq
     * type 4  解绑微博
     */
    public void rebinding(final int type) {

        // The type code goes to the server unchanged; it follows the numbering in the doc comment
        // above, not the ShareSDKUtil codes used for linking.
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", UserDatas.getInstance().getUser_id());
            panam.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(AccountNumberActivity.this,
                RequestsURL.rebinding(),
                panam.toString(),
                new DefaultObserver() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {

                        try {
                            JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));

                            // On success the row flips to the linkable state: status 1, bind icon
                            // and an empty label, so the next click starts linking again.
                            if(type==1){
                                aliStatus = 1;
                                iv_al.setImageResource(R.mipmap.bind);
                                tv_al.setText("");
                            } else if(type==2){
                                wechatStatus = 1;
                                iv_wx.setImageResource(R.mipmap.bind);
                                tv_wx.setText("");
                            } else if(type==3){
                                qqStatus = 1;
                                iv_qq.setImageResource(R.mipmap.bind);
                                tv_qq.setText("");
                            } else if(type==4){
                                sinaStatus = 1;
                                iv_wb.setImageResource(R.mipmap.bind);
                                tv_wb.setText("");
                            }

                            ToastUtils.showToast("取消绑定成功");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
     * 授权登录
     *
     * @param type 微信qq微博--注册登录类型
     */
    public void loginHttp(final String openid, final String type, final String name) {

        // Besides the platform's openid, type string and nickname, the request carries the
        // member's phone and id, the device id from AppManager and the app's channel metadata.
        JSONObject data = new JSONObject();
        try {
            data.put("account", UserDatas.getInstance().getUser_phone());// 手机号
            data.put("memberId", UserDatas.getInstance().getUser_id());  // 用户id
            data.put("openid", openid);
            data.put("type", type);
            data.put("idfa", AppManager.getDeviceID());
            data.put("channel", Tools.getAppMetaData(this));
            data.put("nickname", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(AccountNumberActivity.this,
                RequestsURL.bindLogin(),
                data.toString(),
                new DefaultObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {

                        // The type string picks the row, which flips to the linked state (status
                        // 0, unbind icon, nickname label) so that the next click unlinks. A type
                        // other than the three listed still gets the success toast.
                        if ("wechat".equals(type)) {
                            wechatStatus = 0;
                            iv_wx.setImageResource(R.mipmap.unbind);
                            tv_wx.setText(name);
                        }
                        if ("qq".equals(type)) {
                            qqStatus = 0;
                            iv_qq.setImageResource(R.mipmap.unbind);
                            tv_qq.setText(name);
                        }
                        if ("sina".equals(type)) {
                            sinaStatus = 0;
                            iv_wb.setImageResource(R.mipmap.unbind);
                            tv_wb.setText(name);
                        }

                        ToastUtils.showToast("绑定成功");
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        ToastUtils.showToast(bean.getMessage());
                    }

                    @Override
                    public void onException(int error, String errorMeg) {

                    }
                });
    }

    /**
     * 获取授权信息
     */
    public void authorizeAli() {

        // First Alipay step: fetch the auth info string from the server before handing it to the
        // Alipay SDK.
        OpickLoader.onPost(AccountNumberActivity.this,
                RequestsURL.authorizeAli(), new DefaultObserver() {

                    @Override
                    public void onSuccess(BaseBean baseBean) {

                        try {
                            JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                            // info is the string given to AuthTask.authV2; if the key is missing,
                            // JSONException stops the flow here with only a log.
                            final String info = json.getString("info");

                            Runnable authRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // 构造AuthTask 对象
                                    AuthTask authTask = new AuthTask(AccountNumberActivity.this);
                                    // 调用授权接口，获取授权结果
                                    Map<String, String> result = authTask.authV2(info, true);

                                    // authV2 blocks until the user finishes in Alipay. Its result
                                    // map is therefore posted to handler and read on the main
                                    // thread, where views may be touched.
                                    Message msg = new Message();
                                    msg.what = FLAG_ALIPAY_LOGIN;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            };

                            // 在子线程中调用授权接口
                            Thread authThread = new Thread(authRunnable);
                            authThread.start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it is bound to the main looper and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case FLAG_ALIPAY_LOGIN:
                    // Wraps the SDK's result map so its status, result code, auth code and user id
                    // can be read by name.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code 为“200”
                    if (TextUtils.equals(resultStatus, "9000")
                            && TextUtils.equals(authResult.getResultCode(), "200")) {

                        String auth_code = authResult.getAuthCode();
                        String userid = authResult.getUserId();

                        // The auth code goes on as the accessToken for the nickname lookup; the
                        // Alipay user id is carried along for bindingAli.
                        getUser_message(userid, auth_code);

                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.showToast("支付宝授权失败");
                    }
                    break;
            }
        }
    };

    /**
     * 获取用户昵称
     */
    public void getUser_message(final String userid, String code) {

        // Trades the Alipay auth code for the user's profile; the code is posted under the key
        // accessToken.
        JSONObject panam = new JSONObject();
        try {
            panam.put("accessToken", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(AccountNumberActivity.this,
                RequestsURL.getUser_message(),
                panam.toString(),
                new DefaultObserver() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {

                        try {

                            // Parses the bean's string form, so BaseBean.toString must yield JSON;
                            // the nickname sits at
                            // datas.result.alipay_user_info_share_response.nick_name.
                            JSONObject json = new JSONObject(baseBean.toString());
                            JSONObject main_json = json.getJSONObject("datas");
                            JSONObject result_json = main_json.getJSONObject("result");
                            JSONObject user_json = result_json.getJSONObject("alipay_user_info_share_response");
                            // A missing nick_name is swallowed, so binding still goes ahead with
                            // an empty nickname; a missing outer object instead throws and skips
                            // binding.
                            String nick_name = "";
                            try {
                                nick_name = user_json.getString("nick_name");
                            } catch (Exception e) {
                            }

                            bindingAli(userid, nick_name);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
     * 绑定支付宝
     */
    public void bindingAli(final String userid, final String nickName) {

        // Last Alipay step: links the Alipay user id and nickname to the member.
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", UserDatas.getInstance().getUser_id());
            panam.put("userid", userid);
            panam.put("nickname", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(AccountNumberActivity.this,
                RequestsURL.bindingAli(),
                panam.toString(),
                new DefaultObserver() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {

                        // On success the Alipay row flips to linked (status 0, unbind icon). The
                        // nickname is saved in UserDatas, where getBindState falls back to it when
                        // the server nickname is empty.
                        aliStatus = 0;
                        iv_al.setImageResource(R.mipmap.unbind);
                        UserDatas.getInstance().setAl_name(nickName);
                        tv_al.setText(nickName);
                        ToastUtils.showToast("绑定成功");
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
}
