/*
 * Runs the login screen: it takes a phone number plus either an SMS code or a password, checks an
 * image code made on the device, and passes the request to LoginPresenter, which answers through
 * sendCodeOk and loginOk. Third-party sign-in starts through ShareSDKUtil. QQ and Weibo results
 * arrive in thirdOk, while WeChat is picked up in onResume from the token stored in UserDatas.
 * loginOk branches on the server's result code to finish, open SetPassActivity or open
 * BindActivity. A Timer and the handler share the time counter to run the 60-second resend
 * countdown on the SMS button.
 */
package com.dortator.pandastory.mvp.about_login.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import cn.sharesdk.framework.Platform;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.mvp.about_login.FindPassActivity;
import com.dortator.pandastory.mvp.about_login.SetPassActivity;
import com.dortator.pandastory.mvp.about_login.bind.BindActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.mvp.mine.AgreementActivity;
import com.dortator.pandastory.network.AESUtils;
import com.dortator.pandastory.utils.app.AppManager;
import com.dortator.pandastory.utils.app.AppSetting;
import com.dortator.pandastory.utils.app.ImageCodeUtil;
import com.dortator.pandastory.utils.app.MobileUtils;
import com.dortator.pandastory.utils.app.ShareSDKUtil;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseMvpActivity<ILoginView, LoginPresenter> implements ILoginView {

    private TextView tv_getMessageCode, tv_codeLogin, tv_passLogin;
    private View tv_forget_pass;
    private EditText et_tel, et_pass, et_imageCode, et_messageCode;
    private View ll_pass;
    private View v_codeLogin, v_passLogin;
    private Timer timer;
    /**
     * Seconds left on the SMS resend countdown; handleMessage decrements it and resets it to 60
     * when the countdown ends or the send fails.
     */
    private int time = 60;
    /**
     * 1 means open MainActivity after a successful login; it is read from the launching intent in
     * init and is 0 otherwise.
     */
    private int jumpType = 0; //是否需要进行跳转
    /**
     * Third-party token from the latest QQ, Weibo or WeChat attempt; loginOk opens BindActivity
     * only when this is non-empty.
     */
    private String token;
    private LinearLayout ll_imageCode, ll_messageCode;
    private int loginType = 0; //0 -- code登陆    1 -- pass登陆
    private ImageView iv_imageCode;
    /**
     * Request code for SetPassActivity; onActivityResult also expects it as the result code before
     * moving on to MainActivity.
     */
    public static int startActivityCode = 100;
    public static int startActivityCode_1 = 101;
    /**
     * Set when WeChat login starts, so the next onResume reads the stored WeChat token once and
     * then clears the flag.
     */
    private boolean isWX = false;
    /**
     * Third-party display name: it is saved to UserDatas after a successful login, or passed to
     * BindActivity.
     */
    private String thierd_name = "";
    /**
     * Platform tag sent with third-party login: qq, sina or wechat.
     */
    private String type;

    @Override
    protected int initViewId() {
        return R.layout.activity_login;
    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ll_imageCode = (LinearLayout) findViewById(R.id.ll_imageCode);
        ll_messageCode = (LinearLayout) findViewById(R.id.ll_messageCode);
        try {
            // A missing bundle makes this line throw, and the empty catch leaves jumpType at 0.
            jumpType = getIntent().getBundleExtra("bundle").getInt("jumpType", 0);
        } catch (Exception e) {
        }
        tv_codeLogin = (TextView) findViewById(R.id.tv_codeLogin);
        tv_passLogin = (TextView) findViewById(R.id.tv_passLogin);
        tv_getMessageCode = (TextView) findViewById(R.id.tv_getMessageCode);
        v_codeLogin = findViewById(R.id.v_codeLogin);
        v_passLogin = findViewById(R.id.v_passLogin);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_pass = (EditText) findViewById(R.id.et_pass);
        ll_pass = findViewById(R.id.ll_pass);
        et_imageCode = (EditText) findViewById(R.id.et_imageCode);
        et_messageCode = (EditText) findViewById(R.id.et_messageCode);
        iv_imageCode = (ImageView) findViewById(R.id.iv_imageCode);
        tv_forget_pass = findViewById(R.id.tv_forget_pass);
        // Shows an image code as soon as the screen opens, so the tv_login check has a code to
        // compare against.
        loadImageCode();
    }

    /**
     * Renders ImageCodeUtil's bitmap to PNG bytes and lets Glide display them. PNG is lossless, so
     * the quality value 100 has no effect.
     */
    private void loadImageCode() {
        Bitmap bitmap = ImageCodeUtil.getInstance().createBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        Glide.with(this).load(bytes).into(iv_imageCode);
    }

    /**
     * Created with no looper argument, so it binds to the thread that builds the activity, the UI
     * thread. The TimerTask posts here so the button text changes on that thread. what 0 shows the
     * count and decrements it; what 1 ends the countdown.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Shows the value before decrementing it. A run from 60 shows 60 down to 1; time
                // is then 0, and startTime's task sends 1.
                tv_getMessageCode.setText(time + "秒后重试");
                time--;
            } else if (msg.what == 1) {//倒计时归0
                tv_getMessageCode.setEnabled(true);
                if (timer != null) {
                    timer.cancel();
                }
                tv_getMessageCode.setText("获取验证码");
                // Reset so the next successful send counts down from 60 again.
                time = 60;
            }
        }
    };

    @OnClick({R.id.ll_codeLogin, R.id.tv_login, R.id.tv_getMessageCode, R.id.ll_passLogin, R.id.tv_forget_pass,
            R.id.iv_imageCode, R.id.iv_wechatLogin, R.id.iv_qqlogin, R.id.iv_microblogLogin, R.id.tv_registAgreement})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_codeLogin:
                // The message-code field is cleared only when the mode actually changes; tapping
                // the tab that is already active keeps the input.
                if (loginType == 1) {
                    et_messageCode.setText("");
                }
                loginType = 0;

                tv_codeLogin.setTextColor(getResources().getColor(R.color.white));
                v_codeLogin.setBackgroundColor(getResources().getColor(R.color.white));
                tv_passLogin.setTextColor(getResources().getColor(R.color.changepass_down));
                v_passLogin.setBackgroundColor(getResources().getColor(R.color.changepass_down));

                ll_messageCode.setVisibility(View.VISIBLE);
                ll_pass.setVisibility(View.GONE);
                et_tel.setHint("请输入手机号码");
                break;
            case R.id.ll_passLogin:
                if (loginType == 0) {
                    et_messageCode.setText("");
                }
                loginType = 1;

                tv_passLogin.setTextColor(getResources().getColor(R.color.white));
                v_passLogin.setBackgroundColor(getResources().getColor(R.color.white));
                tv_codeLogin.setTextColor(getResources().getColor(R.color.changepass_down));
                v_codeLogin.setBackgroundColor(getResources().getColor(R.color.changepass_down));

                ll_messageCode.setVisibility(View.GONE);
                ll_pass.setVisibility(View.VISIBLE);
                et_tel.setHint("请输入手机号码");
                break;
            // Checks run in order: phone number, then the password or SMS code for the current
            // mode, then the image code. The first failure shows a toast and stops.
            case R.id.tv_login:
                String phon1 = et_tel.getText().toString().trim();
                String pass = et_pass.getText().toString().trim();
                String code = et_messageCode.getText().toString().trim();
                if (!MobileUtils.isMobileNO(phon1)) {
                    Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (loginType == 1) {
                    if ("".equals(pass) || pass == null) {
                        Toast.makeText(LoginActivity.this, "请输入密码!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else {
                    if ("".equals(code) || code == null) {
                        Toast.makeText(LoginActivity.this, "请输入手机验证码!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }


                if ("".equals(et_imageCode.getText().toString().trim()) || et_imageCode.getText().toString().trim() == null) {
                    Toast.makeText(LoginActivity.this, "请输入图片验证码!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Compared with ImageCodeUtil's code field, ignoring case. A mismatch keeps the
                // same image; tapping it calls loadImageCode for another.
                if (!ImageCodeUtil.getInstance().code.equalsIgnoreCase(et_imageCode.getText().toString().trim())) {
                    Toast.makeText(LoginActivity.this, "图片验证码输入错误!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Only one credential is sent. Code login sends an empty password and stores the
                // phone in UserDatas first. Password login sends an empty code and the MD5 of the
                // password.
                if (loginType == 0 && !StringUtil.isEmpty(code)) {
                    UserDatas.getInstance().setUser_phone(phon1);
                    presenter.loginHttp(phon1, code, "", AppManager.getDeviceID(), Tools.getAppMetaData(this));
                } else if (loginType == 1 && !StringUtil.isEmpty(pass)) {
                    presenter.loginHttp(phon1, "", AESUtils.md5(pass), AppManager.getDeviceID(), Tools.getAppMetaData(this));
                } else {
                    ToastUtils.showToast("请输入完整的信息");
                }
                break;
            case R.id.tv_getMessageCode:
                String phon = et_tel.getText().toString().trim();
                if (!MobileUtils.isMobileNO(phon)) {
                    Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Disabled so the button can't be tapped while the request is pending. sendCodeOk
                // then either starts the countdown or re-enables the button through message 1.
                tv_getMessageCode.setEnabled(false);

                presenter.sedCode(phon, "login");
                break;
            case R.id.tv_forget_pass:
                openActivityResout(FindPassActivity.class, null, startActivityCode_1);
                break;
            case R.id.iv_imageCode:
                loadImageCode();
                break;
            case R.id.iv_wechatLogin://微信登录
                // the token of an earlier sign-in is dropped: onResume signs in only with this one
                UserDatas.getInstance().setWX_token("");
                isWX = true;
                AppSetting.wx_type = 1;
                // thirdOk does not handle WeChat; the login request is sent from onResume once the
                // stored WeChat token is read.
                ShareSDKUtil.thridLogin(2, this);
                break;
            case R.id.iv_qqlogin://qq登录
                // QQ (1) and Weibo (3) results come back through thirdOk, which sends the token to
                // the presenter.
                ShareSDKUtil.thridLogin(1, this);
                break;
            case R.id.iv_microblogLogin://微博登录
                ShareSDKUtil.thridLogin(3, this);
                break;
            case R.id.tv_registAgreement://用户注册协议
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", 1);
                openActivity(AgreementActivity.class, bundle1);

                break;
        }
    }

    @Override
    public void sendCodeOk(boolean isSuccess) {
        if (isSuccess) {
            startTime();
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void loginOk(BaseBean baseBean, String type) {
        JSONObject data = null;
        try {
            data = new JSONObject(baseBean.getDatas().toString());
        } catch (Exception e) {
        }
        int code = 0;
        try {
            code = Integer.valueOf(baseBean.getCode());
        } catch (Exception e) {
        }
        // Stays 0 if datas is missing or has no id.
        long user_id = 0;
        if (data != null)
            try {
                user_id = data.getLong("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (code == 200004 && !"".equals(user_id)) {//需要设置密码跳转设置密码界面
            SharedUtil.instance().saveLong("user_id", user_id);
            UserDatas.getInstance().setUser_id(user_id);
            Bundle bundle1 = new Bundle();
            bundle1.putLong("user_id", user_id);
            bundle1.putString("type", "1");
            // Its result comes back to onActivityResult under startActivityCode.
            openActivityResout(SetPassActivity.class, bundle1, startActivityCode);
        }
        if (code == 200000 && !"".equals(user_id)) {//登陆成功
            SharedUtil.instance().saveLong("user_id", user_id);
            UserDatas.getInstance().setUser_id(user_id);
            if (thierd_name != null && !"".equals(thierd_name))
                if ("wechat".equals(type)) {
                    UserDatas.getInstance().setWX_name(thierd_name);
                } else if ("qq".equals(type)) {
                    UserDatas.getInstance().setQQ_name(thierd_name);
                } else if ("sina".equals(type)) {
                    UserDatas.getInstance().setWB_name(thierd_name);
                }

            if (jumpType == 1) {
                openActivity(MainActivity.class, null);
            }
            finish();
        }
        if (code == 200019 && token != null && !"".equals(token))
        //未绑定
        {
            Bundle bundle = new Bundle();
            // The key is tokin as written; whatever reads this bundle must use the same spelling.
            bundle.putString("tokin", token);
            bundle.putString("type", type);
            // For WeChat the name comes from UserDatas, because the WeChat path through onResume
            // never sets thierd_name.
            if ("wechat".equals(type))
                bundle.putString("name", UserDatas.getInstance().getWX_name());
            else
                bundle.putString("name", thierd_name);
            openActivity(BindActivity.class, bundle);
            finish();
        }
    }

    @Override
    public void thirdOk(Platform platform, int thridT) {
        if (platform != null) {
            token = platform.getDb().getToken();
            thierd_name = platform.getDb().getUserName();
            if (thridT == 1) {
                type = "qq";
                presenter.theriLoginHttp(token, type);

            } else if (thridT == 3) {
                type = "sina";
                presenter.theriLoginHttp(token, type);

            }

        }
    }

    @Override
    public void thirdNo() {

    }

    /**
     * Fires at once and then every 1000 ms on the Timer's own thread, so it only posts messages: 0
     * while time is above 0, and 1 once it reaches 0. handleMessage cancels the timer on 1.
     */
    private void startTime() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (time > 0)
                    handler.sendEmptyMessage(0);
                else if (time == 0)
                    handler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once after a WeChat attempt. token is assigned even when empty, so a later 200019
        // without a token skips BindActivity.
        if (isWX) {
            String WX_token = UserDatas.getInstance().getWX_token();
            token = WX_token;
            if (!StringUtil.isEmpty(WX_token)) {
                type = "wechat";
                presenter.theriLoginHttp(WX_token, type);

            }
            isWX = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SetPassActivity must finish with result code 100 for the user to move to MainActivity;
        // any other result leaves this screen open.
        if (requestCode == startActivityCode && resultCode == startActivityCode) {//处理设置密码界面返回的数据
            openActivity(MainActivity.class, null);
            finish();
        }
        if (requestCode == 1011 && data != null) {
            data.getStringExtra("");
        }
        super.onActivityResult(requestCode, resultCode, data);

    }
}
