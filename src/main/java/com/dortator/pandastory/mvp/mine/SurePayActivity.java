/*
 * Shows a confirmation screen for buying a VIP membership and starts payment through either the
 * Alipay or the WeChat SDK. The VIP comes in through the intent. Tapping a payment row sets
 * `payway`, and tapping pay posts the member id, VIP id and `payway` to the vipOpen endpoint. The
 * reply's "status" decides which SDK gets the returned parameters. The Alipay path runs PayTask on
 * a worker thread and sends its result map to `mHandler`, which turns it into a type code and
 * opens PayResultActivity. The WeChat path builds a PayReq and hands it to the installed WeChat
 * app.
 */
package com.dortator.pandastory.mvp.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.bean.VIP;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.AppSetting;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.PayResult;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SurePayActivity extends BaseActivity{


    private TextView tv_goods;
    private TextView tv_price;
    private TextView tv_count;
    private TextView tv_allPrice;
    private ImageView iv_isWxpay;
    private ImageView iv_isAlipay;

    /**
     * Read once in init; when the "vip" entry is null, the views below are never looked up and the
     * pay button sends nothing.
     */
    private VIP vip;
    /**
     * Payment way sent to the server as "patten": 1 means Alipay and 2 means WeChat. It starts at
     * 1, so paying without tapping a row uses Alipay.
     */
    private int payway = 1;

    @Override
    protected int initViewId() {
        return R.layout.activity_sure_pay;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initStatusBar(true,R.color.themeCorlor);
        TextView tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        tv_tittle.setText("确认支付");
        // The caller must put a Bundle under "bundle" holding a Serializable VIP under "vip".
        vip = (VIP)getIntent().getBundleExtra("bundle").getSerializable("vip");
        if(vip!=null){
            tv_goods = (TextView) findViewById(R.id.tv_goods);
            tv_price = (TextView) findViewById(R.id.tv_price);
            tv_count = (TextView) findViewById(R.id.tv_count);
            tv_allPrice = (TextView) findViewById(R.id.tv_allPrice);
            iv_isWxpay = (ImageView) findViewById(R.id.iv_isWxpay);
            iv_isAlipay = (ImageView) findViewById(R.id.iv_isAlipay);
            tv_goods.setText("VIP会员"+vip.getDuration()+"天");
            tv_price.setText(vip.getMoney()+"");
            // The quantity is fixed at 1, so the unit price and the total show the same getMoney()
            // value.
            tv_count.setText("1");
            tv_allPrice.setText(vip.getMoney()+"");
        }
    }


    @OnClick({R.id.iv_back, R.id.tv_pay,R.id.rl_alipay,R.id.rl_wxpay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_alipay:
                // Each row sets payway and swaps both icons, so only the chosen way shows as
                // checked.
                payway = 1;
                iv_isAlipay.setImageResource(R.mipmap.checked);
                iv_isWxpay.setImageResource(R.mipmap.unchecked);
                break;
            case R.id.rl_wxpay:
                payway = 2;
                iv_isAlipay.setImageResource(R.mipmap.unchecked);
                iv_isWxpay.setImageResource(R.mipmap.checked);
                break;
            case R.id.tv_pay:
                if(vip!=null){
                    vipOpen(vip.getId(),payway);
                }
                break;
            default:
                break;
        }
    }


    /**
     * memberId comes from the "user_id" value stored in SharedUtil and is sent as a number. The
     * endpoint's reply, not the payway argument, picks the SDK that is called.
     */
    public void vipOpen(long vipId,int payway) {
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
            panam.put("vipId",vipId);
            panam.put("patten",payway);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.vipOpen(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {

                try {
                    // The datas object is turned back into JSON with Gson so its fields can be
                    // read by key. Status 2 reads the object "wetchatParams" and status 1 reads
                    // the string "aliParams". Any other status does nothing. A missing key throws,
                    // and the catch below only logs it, so the user sees no message.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    int status = json.getInt("status");
                    if(status ==2){
                        JSONObject wxParam = json.getJSONObject("wetchatParams");
                        wxpay(wxParam);
                    }else if (status == 1){
                        String aliParam = json.getString("aliParams");
                        alipay(aliParam);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogUtils.i("支付参数解析错误");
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
     * Tags messages from the Alipay worker thread so handleMessage can tell them apart.
     */
    private final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Bundle bundle = new Bundle();
                    // The result maps to the "type" extra as follows: "9000" gives 1, "8000" gives
                    // 2, and anything else gives 3. For example, a null status fails both
                    // TextUtils.equals checks and gives 3.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        bundle.putInt("type",1);
                    } else {
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                bundle.putInt("type",2);
                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                bundle.putInt("type",3);
                            }

                    }
                    // PayResultActivity receives only the "type" code and no order details.
                    openActivity(PayResultActivity.class,bundle);
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * payV2 blocks until the user leaves the Alipay screens, so it runs on a new thread. aliParam
     * is the server's order string, passed on unchanged.
     */
    private void alipay(String aliParam) throws Exception{
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(SurePayActivity.this);
                Map<String, String> result = alipay.payV2(aliParam, true);
                Message msg = new Message();
                msg.obj = result;
                msg.what = SDK_PAY_FLAG;
                // The result map goes back to the main thread through mHandler instead of touching
                // views from this worker thread.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * All seven keys are read before any check. A missing key throws JSONException, which reaches
     * the catch in vipOpen's onSuccess. The "package" value goes into PayReq.packageValue.
     */
    private void wxpay(JSONObject wxParam) throws  Exception{
        String appid = wxParam.getString("appid");
        String noncestr = wxParam.getString("noncestr");
        String packageVale = wxParam.getString("package");
        String partnerid = wxParam.getString("partnerid");
        String prepayid = wxParam.getString("prepayid");
        String sign = wxParam.getString("sign");
        String timestamp = wxParam.getString("timestamp");
        IWXAPI api = WXAPIFactory.createWXAPI(this, appid,false);
        // The server-supplied appid is also kept in the static AppSetting.APP_ID as well as being
        // registered with the API.
        AppSetting.APP_ID = appid;
        api.registerApp(appid);
        // If WeChat is absent or too old to pay, the user gets a toast and no request is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast("没有安装微信");
        } else if (!api.isWXAppSupportAPI()) {
            ToastUtils.showToast("当前微信版本不支持支付功能");
        } else {
            PayReq req = new PayReq();
            req.appId = appid;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.packageValue = packageVale;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            // A fixed extData tag is carried with the request.
            req.extData = "会员";
            req.sign = sign;
            api.sendReq(req);
        }
    }

}
