/*
 * Verifies the user's phone before a payment password change. On start it fetches the account
 * number and shows it masked; the user then requests an SMS code and submits the four-digit code.
 * sendCode and paymentValidate both post the account held in tel, so they rely on paymentInfo
 * having succeeded first, and until then tel is null. A successful send starts a 60-step countdown
 * in which a Timer thread posts ticks to a main-thread Handler that relabels the send button and
 * finally re-enables it. A validated code hands type on to ChangePassActivity and closes this
 * screen.
 */
package com.dortator.pandastory.mvp.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckCodeActivity extends BaseActivity {

    private TextView tv_tel;
    private TextView tv_getCode;
    private TextView tv_topRight;
    private EditText et_code;
    /**
     * Seconds shown on the resend button; both time() and the final tick reset it to 60.
     */
    private int count = 60;
    private String tel;
    /**
     * Read from the launching intent. Values 1 and 3 choose the business sent with the code
     * request, and the value is forwarded unchanged after validation.
     */
    private int type;
    /**
     * Countdown timer. It is replaced on each resend and cancelled when the count ends or the
     * screen is destroyed.
     */
    private Timer t;

    @Override
    protected int initViewId() {
        return R.layout.activity_get_check_code;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // getBundleExtra returns null when no extra named bundle exists, and getInt then throws,
        // so callers must always supply that extra.
        type = getIntent().getBundleExtra("bundle").getInt("type");
        TextView tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);
        tv_topRight = (TextView) findViewById(R.id.tv_topRight);
        et_code = (EditText) findViewById(R.id.et_code);

        tv_tittle.setText("手机验证");
        tv_topRight.setText("确定");
        tv_topRight.setVisibility(View.VISIBLE);
        paymentInfo();
    }

    @OnClick({R.id.iv_back, R.id.tv_topRight, R.id.tv_getCode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_getCode://获取验证码
                sendCode();
                break;
            case R.id.tv_topRight://确定
                // Only the length is checked here; whether the code is correct is decided by the
                // server in paymentValidate.
                if (et_code.getText().toString().length() != 4) {
                    ToastUtils.showToast("请输入4位验证码");
                } else {
                    paymentValidate();
                }
                break;
        }
    }

    private void paymentInfo() {
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id") + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.paymentInfo(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean bean) {
                JSONObject json;
                try {
                    json = new JSONObject(Tools.getGson().toJson(bean.getDatas()));
                    tel = json.getString("account");
                    // Keeps the first three and last four characters, e.g. 13812345678 becomes
                    // 138****5678.
                    String passTel = tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4, tel.length());
                    tv_tel.setText("请通过" + passTel + "手机号获取4位数字验证码");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("获取用户手机号错误！");
                }

            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMessage());
            }

            @Override
            public void onException(int error, String msg) {

            }

        });
    }

    private void sendCode() {
        JSONObject panam = new JSONObject();
        try {
            panam.put("account", tel);
            // Any other type sends the request with no business key at all.
            if (type == 1) {
                panam.put("business", "setPayPwd");
            } else if (type == 3) {
                panam.put("business", "resetPayPwd");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.verificationCode(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean bean) {
                // The button stays disabled until the countdown reaches zero, which blocks
                // repeated sends in the meantime.
                tv_getCode.setEnabled(false);
                tv_getCode.setBackgroundResource(R.drawable.right_round_gray);
                time();
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMessage());
            }

            @Override
            public void onException(int error, String msg) {

            }

        });
    }

    private void paymentValidate() {
        JSONObject panam = new JSONObject();
        try {
            panam.put("account", tel);
            panam.put("code", et_code.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.paymentValidate(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean bean) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                // Finishing after opening the next screen means back navigation does not return to
                // this code entry.
                openActivity(ChangePassActivity.class, bundle);
                finish();
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMessage());
            }

            @Override
            public void onException(int error, String msg) {

            }

        });
    }

    public void time() {
        // Cancelling the old timer and dropping queued ticks before resetting count keeps two
        // timers from decrementing the same counter on a resend.
        if (t != null) {
            t.cancel();
        }
        handler.removeMessages(1);
        count = 60;
        t = new Timer();
        // The TimerTask runs on a background thread, so it only posts a message and leaves every
        // view change to the handler; with a delay of 0 the first tick fires at once.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there.
     * Trace: the immediate tick shows 59, one tick follows each second, and the tick about 59 s
     * later takes count to 0, which restores the label, enables the button and stops the timer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    count--;
                    if (count > 0) {
                        tv_getCode.setText(count + "秒后重试");
                    } else {
                        tv_getCode.setText("发送验证码");
                        tv_getCode.setEnabled(true);
                        tv_getCode.setBackgroundResource(R.drawable.right_round_orange);
                        t.cancel();
                        count = 60;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown goes on while the user reads the SMS elsewhere; it ends with the screen.
        if (t != null) {
            t.cancel();
        }
    }
}
