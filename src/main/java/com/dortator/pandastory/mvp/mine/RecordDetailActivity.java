/*
 * Shows one account record and lets the user delete it. init reads a type string and an id from
 * the launching Intent's "bundle" extra, sets the headings for that type, then calls
 * getRecordDetail, which posts both values and fills the fields when the reply arrives. The
 * top-right icon opens a confirm dialog, and onDismiss with label 1 calls recordDelete, which
 * posts the same two values and closes the screen on success. type is read again inside the
 * network callbacks, so the four type strings checked in init and in onSuccess must stay the same.
 */
package com.dortator.pandastory.mvp.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.RecordDetail;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.ToastUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordDetailActivity extends BaseActivity implements MyDialog.IMyDialog {

    /**
     * Record id and record kind from the launch bundle; both are sent unchanged with the detail
     * and delete requests.
     */
    private long id;
    private String type;
    private TextView tv_tittle;
    private TextView tv_type, tv_name, tv_state, tv_count, tv_payway, tv_payAccount, tv_time, tv_sheetNo;

    @Override
    protected int initViewId() {
        return R.layout.activity_record_detail;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        findViewById(R.id.iv_topRight).setVisibility(View.VISIBLE);
        tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_payway = (TextView) findViewById(R.id.tv_payway);
        tv_payAccount = (TextView) findViewById(R.id.tv_payAccount);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_sheetNo = (TextView) findViewById(R.id.tv_sheetNo);

        // Expected values are "recharge", "reward", "receive" and "tixian". Any other string, or
        // null from a missing key, leaves the layout's default headings and makes onSuccess fill
        // only the number and time fields.
        type = getIntent().getBundleExtra("bundle").getString("type");
        id = getIntent().getBundleExtra("bundle").getLong("id");

        if ("recharge".equals(type)) {
            tv_tittle.setText("竹叶充值");
            tv_type.setText("充值数量");
            tv_payway.setText("支付方式");
        } else if ("reward".equals(type)) {
            tv_tittle.setText("送出打赏");
            tv_type.setText("礼物");
            tv_payway.setText("打赏账户");
        } else if ("receive".equals(type)) {
            tv_tittle.setText("收到礼物");
            tv_type.setText("礼物");
            tv_payway.setText("送礼账户");
        } else if ("tixian".equals(type)) {
            tv_tittle.setText("提现");
            tv_type.setText("提现");
            tv_payway.setText("提现");
        }
        getRecordDetail();
    }

    @OnClick({R.id.iv_back, R.id.iv_topRight})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_topRight:
                new MyDialog(this, this).showDialog("确定删除这条记录吗？");
                break;
        }
    }

    /**
     * Label 1 is the confirm choice of the dialog opened in onClick; any other label leaves the
     * record in place.
     */
    @Override
    public void onDismiss(int lable) {
        if (lable == 1) {
            recordDelete();
        }
    }

    private void getRecordDetail() {
        JSONObject panam = new JSONObject();
        try {
            // The id goes as a string, so an id of 42 is sent as "recordId":"42" next to the type
            // string.
            panam.put("recordId", id + "");
            panam.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.recordDetail(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    // The reply's datas object is turned back into JSON text with Gson and then
                    // read into RecordDetail. A parse failure, or an exception while filling the
                    // fields, lands in the catch below, which only logs and leaves the remaining
                    // fields unfilled.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    RecordDetail detail = Tools.getGson().fromJson(json.toString(), RecordDetail.class);
                    tv_sheetNo.setText(detail.getDealId());
                    tv_time.setText(detail.getTime());
                    if ("recharge".equals(type)) {
                        tv_name.setText(detail.getGiftName());
                        // Method 2 shows "微信"; every other value, including 0, shows "支付宝".
                        tv_payAccount.setText(detail.getMethod() == 2 ? "微信" : "支付宝");
                        // For recharge and tixian the amount is money with a "¥ " prefix, while
                        // reward and receive show coins followed by "竹叶".
                        tv_count.setText("¥ " + detail.getMoney());
                        if (detail.getStatus() == 1) {
                            tv_state.setText("充值完成");
                        } else {
                            tv_state.setText("充值失败");
                        }
                    } else if ("reward".equals(type)) {
                        // Reward and receive differ only in their state texts. The name carries
                        // the count, so a gift named "A" with count 3 shows "A（数量:3)".
                        tv_name.setText(detail.getGiftName() + "（数量:" + detail.getCount() + ")");
                        tv_payAccount.setText(detail.getRewardCount());
                        tv_count.setText(detail.getCoins() + "竹叶");
                        if (detail.getStatus() == 1) {
                            tv_state.setText("已送出打赏");
                        } else {
                            tv_state.setText("正在送出");
                        }
                    } else if ("receive".equals(type)) {
                        tv_name.setText(detail.getGiftName() + "（数量:" + detail.getCount() + ")");
                        tv_payAccount.setText(detail.getRewardCount());
                        tv_count.setText(detail.getCoins() + "竹叶");
                        if (detail.getStatus() == 1) {
                            tv_state.setText("已转入个人竹叶");
                        } else {
                            tv_state.setText("正在转入个人竹叶");
                        }
                    } else if ("tixian".equals(type)) {
                        tv_name.setText(detail.getGiftName());
                        tv_payAccount.setText(detail.getMethod() == 2 ? "微信" : "支付宝");
                        tv_count.setText("¥ " + detail.getMoney());
                        // Only tixian has three states: 1 done, 2 under review, any other value
                        // failed. The other kinds treat every status other than 1 as their second
                        // state.
                        if (detail.getStatus() == 1) {
                            tv_state.setText("提现完成");
                        } else if (detail.getStatus() == 2) {
                            tv_state.setText("提现审核中");
                        } else {
                            tv_state.setText("提现失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogUtils.i("记录详情解析错误");
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // A server-side failure shows its message as a toast and leaves the fields as they
                // are.
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });
    }

    /**
     * Sends the same recordId and type pair as getRecordDetail, so the record removed is the one
     * shown.
     */
    private void recordDelete() {
        JSONObject panam = new JSONObject();
        try {
            panam.put("recordId", id + "");
            panam.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.recordDelete(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // The screen closes only after the server accepts the delete; on failure it stays
                // open and the server's message is toasted.
                ToastUtil.ToastMessage(RecordDetailActivity.this, "删除成功", R.mipmap.dialog_add2b);
                RecordDetailActivity.this.finish();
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
