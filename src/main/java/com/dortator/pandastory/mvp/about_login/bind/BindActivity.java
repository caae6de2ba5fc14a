/*
 * Binds a third-party login to a phone number. The token, type and name arrive in the "bundle"
 * extra. The user first asks BindPresenter for an SMS code, and once the server accepts, a
 * one-second Timer drives a 60-second countdown on the code button. On login, the phone and code
 * are checked locally and then verified with the server. Only after that does the presenter send
 * the bind request, and loginOk routes on the returned code to password setup, the main screen or
 * a toast.
 */
package com.dortator.pandastory.mvp.about_login.bind;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import cn.sharesdk.framework.Platform;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.mvp.about_login.SetPassActivity;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.MobileUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends BaseMvpActivity<BindView, BindPresenter> implements BindView {

    private EditText et_messageCode;//验证码
    private TextView tv_codeLogin, tv_getMessageCode;
    private LinearLayout ll_messageCode;//验证码登录

    private EditText et_tel;//手机号
    private View ll_pass;
    /**
     * Seconds left in the countdown. The handler decrements it once per tick and resets it to 60
     * when the countdown ends.
     */
    private int time = 60;
    /**
     * Gates timerTask. It is cleared right after the end message is sent, so later ticks post
     * nothing until startTime sets it again.
     */
    private boolean isTimer = false;
    private Timer timer;
    /**
     * These three values come from the intent bundle and are passed unchanged to loginHttp. They
     * stay null if the activity was started without the "bundle" extra.
     */
    private String tokin;
    private String type;
    private String thierd_name;

    /**
     * Runs on the Timer's background thread and only posts messages, so every view change happens
     * in the handler. Starting from 60, the label reads "60秒后重试" down to "1秒后重试". After that time
     * is 0, and the next tick sends message 1.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (isTimer == true) {
                if (time > 0) {
                    handler.sendEmptyMessage(0);
                } else if (time == 0) {
                    handler.sendEmptyMessage(1);
                    isTimer = false;
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 shows the current count and then decrements it.
            if (msg.what == 0) {
                tv_getMessageCode.setText(time + "秒后重试");
                time--;
            } else if (msg.what == 1) {
                // A cancelled Timer cannot be scheduled again. Nulling it makes the next startTime
                // create a fresh one.
                timer.cancel();
                tv_getMessageCode.setText("获取验证码");
                time = 60;
                timer = null;
            }
        }
    };

    @Override
    protected int initViewId() {
        return R.layout.activity_bind;
    }

    @Override
    public BindPresenter initPresenter() {
        return new BindPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ll_messageCode = (LinearLayout) findViewById(R.id.ll_messageCode);
        tv_codeLogin = (TextView) findViewById(R.id.tv_codeLogin);
        tv_getMessageCode = (TextView) findViewById(R.id.tv_getMessageCode);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_messageCode = (EditText) findViewById(R.id.et_messageCode);
        // Keys "tokin", "type" and "name" must match what the launching screen puts in the bundle.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            tokin = bundle.getString("tokin");
            type = bundle.getString("type");
            thierd_name = bundle.getString("name");
        }
    }

    @OnClick({R.id.ll_codeLogin, R.id.tv_login, R.id.tv_getMessageCode})
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the code-login row reveals the SMS code input and changes the phone hint.
            case R.id.ll_codeLogin:
                tv_codeLogin.setTextColor(getResources().getColor(R.color.white));
                if (ll_messageCode != null) {
                    ll_messageCode.setVisibility(View.VISIBLE);
                }
                et_tel.setHint("请输入手机号码");
                break;
            case R.id.tv_login:
                // Kept in a field because the asynchronous verify callback later needs the same
                // phone for the bind request.
                phon1 = et_tel.getText().toString().trim();
                String code = et_messageCode.getText().toString().trim();
                // The phone is validated before the code. An empty code is rejected locally and
                // never sent.
                if (!MobileUtils.isMobileNO(phon1)) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if ("".equals(code) || code == null) {
                    Toast.makeText(this, "请输入正确验证码", Toast.LENGTH_SHORT).show();
                } else {
                    httpVerifyCode(phon1, code);
                }
                break;
            case R.id.tv_getMessageCode:
                String phon = et_tel.getText().toString().trim();
                if (!MobileUtils.isMobileNO(phon)) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // Business type "login" selects which kind of SMS code the server sends.
                    presenter.sedCode(phon, "login");
                }
                break;
        }
    }

    private String phon1;

    @Override
    public void sendCodeOk(BaseBean baseBean) {
        // The countdown starts only after the server has accepted the code request, so a failed
        // request leaves the button usable.
        startTime();
    }

    @Override
    public void loginOk(BaseBean baseBean) {
        // Also called from the presenter's failure path. When parsing fails, data stays null and
        // code stays 0, and a missing id leaves user_id at 0.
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
        long user_id = 0;
        if (data != null)
            try {
                user_id = data.getLong("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        // Code 200004 saves the id and opens SetPassActivity with type "1", expecting a result.
        // The outcome is handled in onActivityResult.
        if (code == 200004 && !"".equals(user_id)) {
            SharedUtil.instance().saveLong("user_id", user_id);
            UserDatas.getInstance().setUser_id(user_id);
            Bundle bundle1 = new Bundle();
            bundle1.putLong("user_id", user_id);
            bundle1.putString("type", "1");
            openActivityResout(SetPassActivity.class, bundle1, LoginActivity.startActivityCode);
        }
        // Code 200000 saves the id, goes straight to the main screen and closes this one. Codes
        // not matched here change nothing on screen.
        if (code == 200000 && !"".equals(user_id)) {
            SharedUtil.instance().saveLong("user_id", user_id);
            UserDatas.getInstance().setUser_id(user_id);
            openActivity(MainActivity.class, null);
            finish();
        }
        if (code == 200018) {
            ToastUtils.showToast("账户已关联其它第三方平台！");
        }

    }

    @Override
    public void thirdOk(Platform platform, int thridT) {

    }

    @Override
    public void thirdNo() {

    }

    private void startTime() {
        // The timer is reused if one is still running, and recreated after a finished countdown
        // has nulled it.
        if (timer == null)
            timer = new Timer();
        isTimer = true;
        // A TimerTask can only be scheduled once, so each countdown gets a fresh wrapper
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerTask.run();
            }
        }, 0, 1000);
    }

    //验证验证码
    private void httpVerifyCode(String phone, String code) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("account", phone);
            data.put("code", code);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.verifyCode(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                presenter.loginHttp(phon1, tokin, type, thierd_name);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(BindActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must equal startActivityCode before moving to
        // the main screen. Any other result keeps this screen open.
        if (requestCode == LoginActivity.startActivityCode) {
            if (resultCode == LoginActivity.startActivityCode) {
                openActivity(MainActivity.class, null);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
