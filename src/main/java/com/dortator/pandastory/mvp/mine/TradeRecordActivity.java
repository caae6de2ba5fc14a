/*
 * Lists the user's coin transactions for one month. The shared `time` string ("year-MM") starts at
 * the current month and is replaced whenever a month is picked. Each change, and every onStart,
 * posts memberId and time to the records endpoint. The reply's recordsList refills `recordList`
 * for the adapter, or the `ll_content` empty view is shown when nothing comes back. Tapping a row
 * opens RecordDetailActivity with that record's type and id.
 */
package com.dortator.pandastory.mvp.mine;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.bean.Record;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeRecordActivity extends BaseActivity{
    @BindView(R.id.rcv_record)
    RecyclerView rcv_record;
    @BindView(R.id.tv_message)
    TextView tv_message;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.tv_date)
    TextView tv_date;
    private BaseRecyclerAdapter<Record> recordAdapter;
    /**
     * Month key sent to the server, for example month 3 gives the suffix "-03" and month 11 gives
     * "-11".
     */
    private String time ="";
    /**
     * A single list is reused for every response and cleared before each refill.
     */
    private List<Record> recordList = new ArrayList<>();
    @Override
    protected int initViewId() {
        return R.layout.activity_trade_record;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initStatusBar(true,R.color.themeCorlor);
        tv_tittle.setText("交易记录");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. The request key is padded to two digits,
        // while the label shows the plain month number.
        int month =Calendar.getInstance().get(Calendar.MONTH)+1;
        time = year +"-" +(month<10?("0"+month):month);
        tv_date.setText(year+"年"+month+"月");
        initRecyclerView();
    }

    public void initRecyclerView(){
        RecyManager.setBase(this,rcv_record,0);
        recordAdapter = new BaseRecyclerAdapter<Record>(this,R.layout.item_record) {
            @Override
            public void convert(BaseRecyclerHolder holder, Record record, final int position, boolean isScrolling) {
                if("recharge".equals(record.getType())){
                    holder.setText(R.id.tv_type,"竹叶充值");
                    holder.setText(R.id.tv_count,"+"+record.getCoins());
                }else if("reward".equals(record.getType())){
                    holder.setText(R.id.tv_type,"送出打赏");
                    holder.setText(R.id.tv_count,"-"+record.getCoins());
                }else if("receive".equals(record.getType())){
                    holder.setText(R.id.tv_type,"收到礼物");
                    holder.setText(R.id.tv_count,"+"+record.getCoins());
                }else if("tixian".equals(record.getType())){
                    holder.setText(R.id.tv_type,"提现");
                    holder.setText(R.id.tv_count,"-"+record.getCoins());
                }
                holder.setText(R.id.tv_time,record.getTime());
                // The listener is set on every bind so it captures the record now held by this
                // row.
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type",record.getType());
                        bundle.putLong("id",record.getId());
                        openActivity(RecordDetailActivity.class,bundle);
                    }
                });
            }
        };
        rcv_record.setAdapter(recordAdapter);
        recordAdapter.onAttachedToRecyclerView(rcv_record);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, including on return from
        // RecordDetailActivity, so the list is refreshed for the current `time`.
        getRecords();
    }

    @OnClick({R.id.iv_back, R.id.iv_date})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_date:
                // The picker opens at today's date. The day spinner is hidden by indexing into the
                // picker's view tree: the first child's first child holds the spinners, and index
                // 2 is taken as the day column. This depends on the holo layout.
                DatePickerDialog dp = new DatePickerDialog(this,
                        DatePickerDialog.THEME_HOLO_LIGHT, mOnDateSetListener, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                dp.show();
                ViewGroup mContainer = (ViewGroup) dp.getDatePicker().getChildAt(0);
                ViewGroup selectDate = (ViewGroup) mContainer.getChildAt(0);
                //隐藏掉“日”的选择，只选年月
                selectDate.getChildAt(2).setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            tv_date.setText(year+"年"+(monthOfYear+1)+"月");
            int month = monthOfYear+1;
            time = year+"-"+(month<10?("0"+month):month);
            getRecords();
        }
    };

    private void getRecords() {
        JSONObject panam = new JSONObject();
        try {
            // memberId is sent as a string here through the empty-string concatenation.
            panam.put("memberId",""+SharedUtil.instance().getLong("user_id"));
            panam.put("time",time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.records(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                recordList.clear();
                try {
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    // Each array element is re-serialized and parsed into a Record with Gson. A
                    // missing "recordsList" throws into the catch, which only logs.
                    JSONArray opusArray = json.getJSONArray("recordsList");
                    for (int i =0;i<opusArray.length();i++){
                        Record record = Tools.getGson().fromJson(opusArray.getJSONObject(i).toString(), Record.class);
                        recordList.add(record);
                    }
                    // When the list is empty, the adapter is not updated and the empty view covers
                    // the list. A non-empty list replaces the adapter data.
                    if (ArrayUtil.isEmpty(recordList)) {
                        rcv_record.setVisibility(View.GONE);
                        ll_content.setVisibility(View.VISIBLE);
                    } else {
                        rcv_record.setVisibility(View.VISIBLE);
                        ll_content.setVisibility(View.GONE);
                        recordAdapter.setData(recordList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogUtils.i("交易记录解析错误");
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // A server failure shows its message and switches to the empty view.
                ToastUtils.showToast(baseBean.getMessage());
                recordList.clear();
                rcv_record.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onException(int error, String errorMeg) {
                // A transport error empties the adapter but leaves the current visibility of the
                // list and the empty view unchanged.
                recordList.clear();
                recordAdapter.setData(recordList);
            }
        });
    }
}
