/*
 * Sends the bamboo screen's JSON requests through OpickLoader and pushes the results to
 * IBambooView. Every request body carries memberId, read from SharedUtil under "user_id". Recharge
 * asks the server for pay parameters, then either launches WeChat pay or runs Alipay's PayTask on
 * a worker thread. The Alipay result comes back through mHandler, which maps it to a pay state for
 * the view. A transfer updates the balance locally from the values passed in, and does not refetch
 * it.
 */
package com.dortator.pandastory.mvp.mine.bamboo;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.Mine;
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
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BambooPresenter extends BasePresenter<IBambooView> {

    /**
     * Serves as the context for the network calls, Alipay's PayTask and the WeChat API.
     */
    private RxAppCompatActivity activity;
    /**
     * SDK支付flag
     */
    private final int SDK_PAY_FLAG = 1;
    /**
     * 支付宝支付回调mHandler
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only SDK_PAY_FLAG messages, sent by alipay's worker thread, are handled; any other
            // what is ignored.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    //进行处理支付后的业务逻辑
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // The status string is mapped to setPayState: "9000" gives 1, "8000" gives 2,
                    // and every other value, null included, gives 3.
                    String resultStatus = payResult.getResultStatus();
                    MyLogUtils.i("支付宝返回的结果状态=" + resultStatus);
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        mView.setPayState(1);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果确认中
                        mView.setPayState(2);
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        mView.setPayState(3);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    public BambooPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    public void personalIndex() {

        // If put throws, the exception is only printed and the request is still sent, with
        // whatever the object holds.
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.personalIndex(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    // The data is serialised back to JSON with Gson so its nested "personInfo"
                    // object can be read with org.json and then mapped to Mine.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    JSONObject mineJson = json.getJSONObject("personInfo");
                    Mine mine = Tools.getGson().fromJson(mineJson.toString(), Mine.class);
                    // Any parse failure, such as a missing personInfo, is logged and leaves the
                    // shown balance unchanged.
                    mView.setBambooCount(mine.getCoins());

                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogUtils.i("解析错误");
                }
            }

            // Failures and exceptions are ignored here, so the view keeps its previous balance.
            @Override
            public void onFail(BaseBean baseBean) {

            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });

    }

    public void searchBinding() {
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.searchBinding(),panam.toString(),new DefaultObserver(){
            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    // A missing key throws a JSONException, which leaves the activity's earlier
                    // statuses (1 at first) in place.
                    mView.setBundingStatus(json.getInt("aliStatus"),json.getInt("wechatStatus"));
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
     * bamboo is the balance before the transfer, passed in so the new balance can be worked out
     * without another request.
     */
    public void transfer(final int bambooCount, int payway,final int bamboo) {

        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
            panam.put("coins", bambooCount);
            panam.put("patten", payway);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.transfer(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The new balance is computed locally, for example 100 - 30 = 70, and then the
                // transfer screen is opened.
                mView.setBambooCount(bamboo-bambooCount);
                mView.setTransferResult();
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

    public void coinsRecharge(int bambooCount, int payway) {
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
            panam.put("coins", bambooCount);
            panam.put("patten", payway);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.coinsRecharge(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {

                try {
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    int status = json.getInt("status");
                    // A status of 2 launches WeChat pay with the "wetchatParams" object, and 1
                    // launches Alipay with the "aliParams" string; any other status does nothing.
                    if (status == 2) {
                        JSONObject wxParam = json.getJSONObject("wetchatParams");
                        wxpay(wxParam);
                    } else if (status == 1) {
                        String aliParam = json.getString("aliParams");
                        alipay(aliParam);
                    }
                } catch (Exception e) {
                    // This catch also takes the exceptions declared by wxpay and alipay, such as a
                    // missing WeChat field, so nothing is launched in that case.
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

    public void checkPass(String pass) {


        JSONObject panam = new JSONObject();
        try {
            // memberId is sent as a string in this request, while the other requests put the long.
            panam.put("memberId", "" + SharedUtil.instance().getLong("user_id"));
            panam.put("oldpsd", pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(activity, RequestsURL.paymentIdentify(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.onCheckPass(true);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                mView.onCheckPass(false);
            }

            @Override
            public void onException(int error, String errorMeg) {
                // On a network exception only a toast is shown; the view gets no onCheckPass call.
                ToastUtils.showToast(errorMeg);
            }
        });
    }

    /**
     * 支付宝支付
     *
     * @param aliParam
     */
    private void alipay(final String aliParam) throws Exception {
        // payV2 blocks until Alipay returns, so it runs on a new thread rather than on the
        // caller's thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(aliParam, true);
                Message msg = new Message();
                msg.obj = result;
                msg.what = SDK_PAY_FLAG;

                // mHandler was created without a Looper argument, so it delivers the result on the
                // thread that built the presenter.
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 调起微信支付
     */
    private void wxpay(JSONObject wxParam) throws Exception {

        //从服务器获取的支付参数
        String appid = wxParam.getString("appid");


        String noncestr = wxParam.getString("noncestr");
        String packageVale = wxParam.getString("package");
        String partnerid = wxParam.getString("partnerid");
        String prepayid = wxParam.getString("prepayid");
        String sign = wxParam.getString("sign");
        String timestamp = wxParam.getString("timestamp");

        // The server's app id is stored in the static AppSetting.APP_ID before the API is
        // registered with it.
        AppSetting.APP_ID = appid;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appid, false);
        api.registerApp(appid);

        // A payment request is built only if WeChat is installed and supports the API; otherwise
        // the user gets a toast.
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
            // extData is the fixed string "竹叶", sent with each request.
            req.extData = "竹叶";
            req.sign = sign;

            // The outcome arrives outside this presenter; setPayState is not called here.
            api.sendReq(req);//发起支付
        }
    }


}
