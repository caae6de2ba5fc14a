/*
 * Second recovery step: shows the masked phone number, requests an SMS code for it, runs a
 * 60-second resend countdown and checks the entered code with the server. The phone number and a
 * type come from the "bundle" extra. Type "1" switches the screen to code entry with a 确定 button;
 * otherwise the button reads 下一步 and only closes the screen. A verified code opens SetPassActivity
 * with type "2" for a result, and a startActivityCode_1 result is passed upward before this screen
 * finishes. A Timer task drives the countdown by posting to a main-thread Handler, and that
 * Handler makes all changes to time and the button.
 */
package com.dortator.pandastory.mvp.about_login;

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

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ResettingPassActivity extends BaseActivity {

    private TextView tv_tittle, tv_topRight;
    /**
     * 提示信息
     */
    private TextView tv_telMsg;
    //验证码框
    private LinearLayout ll_getCode;
    private LinearLayout ll_telMsg;//手机号框
    private TextView tv_getCode;
    private TextView tv_tel;//手机号显示
    private EditText et_code;

    private Timer timer;
    /**
     * Seconds left in the resend countdown. The Handler counts it down and sets it back to 60 when
     * it reaches 0.
     */
    private int time = 60;
    private String tel;

    private String type;

    @Override
    protected int initViewId() {
        return R.layout.activity_resetting_pass;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        tv_topRight = (TextView) findViewById(R.id.tv_topRight);
        tv_telMsg = (TextView) findViewById(R.id.tv_telMsg);
        tv_tel = (TextView) findViewById(R.id.tv_tel);//手机号显示
        ll_telMsg = (LinearLayout) findViewById(R.id.ll_telMsg);
        ll_getCode = (LinearLayout) findViewById(R.id.ll_getCode);
        et_code = (EditText) findViewById(R.id.et_code);

        tv_tittle.setText("重置密码");
        tv_topRight.setText("下一步");
        tv_topRight.setVisibility(View.VISIBLE);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);

        try {
            tel = getIntent().getBundleExtra("bundle").getString("tel");
            type = getIntent().getBundleExtra("bundle").getString("type");
            // Keeps the first three and the last four characters, so an 11-digit number shows as
            // three digits, ****, then four digits. A missing bundle, or a number too short to
            // slice, throws here; the exception is only logged, and tel and type keep whatever was
            // read before it.
            tv_tel.setText(tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4, tel.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only type "1" gets the code-entry layout. Any other value, null included, keeps the 下一步
        // label, and a click on it just finishes the screen.
        if ("1".equals(type)) {//登录前找回密码
            tv_telMsg.setText("请通过" + tv_tel.getText().toString() + "手机号获取4位数字验证码");
            ll_telMsg.setVisibility(View.GONE);
            ll_getCode.setVisibility(View.VISIBLE);
            tv_topRight.setText("确定");
        }

    }

    @OnClick({R.id.iv_back, R.id.tv_topRight, R.id.tv_getCode})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_getCode://获取验证码
                // Disabled before the request so repeated taps cannot send several codes. It is
                // enabled again on failure, on an exception, or when the countdown ends.
                tv_getCode.setEnabled(false);
                sedCode(tel, "resetPwd");
                break;
            case R.id.tv_topRight:
                // The action depends on the button's current label, which init chose from type.
                if ("下一步".equals(tv_topRight.getText().toString())) {
                    finish();

                } else if ("确定".equals(tv_topRight.getText().toString())) {
                    String code = et_code.getText().toString();
                    if (checkCode(code)) {
                        //验证验证码是否对
                        httpVerifyCode(tel, code);
                    }
                }
                break;
        }
    }

    /*验证码确定*/
    private boolean checkCode(String code) {
        if (StringUtil.isEmpty(code)) {
            ToastUtils.showToast("请输入验证码");
            return false;
        }
        return true;
    }

    /*发送验证码*/
    public void sedCode(final String phone, String type) {
        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("account", phone);
            data.put("business", type);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OpickLoader.onPostBody(this, RequestsURL.verificationCode(), pa, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The countdown starts only after the server accepts the send request, so the
                // button stays disabled from the tap through the whole countdown.
                startTime();
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMessage());
                tv_getCode.setEnabled(true);
            }

            @Override
            public void onException(int error, String errorMeg) {
                tv_getCode.setEnabled(true);
            }
        });
    }

    //验证验证码
    private void httpVerifyCode(final String phone, String code) {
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
                Bundle bundle = new Bundle();
                bundle.putString("tel", tel);
                // Type "2" makes SetPassActivity show the forgot-password form for this phone
                // number.
                bundle.putString("type", "2");
                openActivityResout(SetPassActivity.class, bundle, LoginActivity.startActivityCode_1);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                Toast.makeText(ResettingPassActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    /**
     * 验证计时器
     */
    private TimerTask timerTask;

    // a TimerTask can only be scheduled once, so each countdown gets a new one
    private TimerTask createTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread and only posts messages; the Handler changes time and
                // the views on the main thread.
                if (time > 0) {
                    handler.sendEmptyMessage(0);
                } else if (time == 0) {
                    handler.sendEmptyMessage(1);
                }
            }
        };
    }

    /*计时器*/
    private void startTime() {
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = createTimerTask();
        // The first tick fires at once, then one every second. With time at 60, the ticks show 60
        // down to 1 seconds while time falls to 0, and the next tick posts message 1.
        timer.schedule(timerTask, 0, 1000);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                tv_getCode.setText(time + "秒后重试");
                time--;
            } else if (msg.what == 1) {
                // Cancels only this task. The Timer itself is kept, and the next startTime call
                // schedules a fresh task on it.
                timerTask.cancel();
                tv_getCode.setText("获取验证码");
                tv_getCode.setEnabled(true);
                // Setting time back to 60 lets a later send start a full countdown.
                time = 60;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A startActivityCode_1 result from SetPassActivity means the password was saved. It is
        // relayed to FindPassActivity so each screen in the chain closes.
        if(requestCode == LoginActivity.startActivityCode_1 && resultCode == LoginActivity.startActivityCode_1) {
            setResult(LoginActivity.startActivityCode_1);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
