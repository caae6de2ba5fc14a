/*
 * Lists the VIP plans the server offers to the signed-in member and sends the chosen plan on to
 * SurePayActivity. init builds the adapter first, then getVip posts the member id and fills the
 * adapter from the vipCharges array in the reply. Each row's open button passes its VIP object as
 * a Serializable under the key "vip".
 */
package com.dortator.pandastory.mvp.mine;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.bean.VIP;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenVIPActivity extends BaseActivity{


    @BindView(R.id.rcv_vip)
    RecyclerView rcv_vip;

    /**
     * Filled by getVip; its rows are built by the anonymous convert below.
     */
    private BaseRecyclerAdapter<VIP> vipAdapter;

    @Override
    protected int initViewId() {
        return R.layout.activity_openvip;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_tittle)).setText("开通VIP服务");

        initRecyclerView();
        getVip();
    }


    public void initRecyclerView() {
        RecyManager.setBase(this, rcv_vip, 0);

        vipAdapter = new BaseRecyclerAdapter<VIP>(this, R.layout.item_vip) {
            @Override
            public void convert(BaseRecyclerHolder holder, final VIP vip, int position, boolean isScrolling) {
                // Duration is shown with a day suffix, e.g. 30 becomes "30天".
                holder.setText(R.id.tv_time, vip.getDuration() + "天");
                // The price shows as the confirm screen charges it, e.g. "¥ 19.9".
                holder.setText(R.id.tv_money, "¥ " + vip.getMoney());
                holder.getView(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The VIP bean travels in the Bundle, so it has to stay Serializable.
                        bundle.putSerializable("vip", vip);
                        openActivity(SurePayActivity.class, bundle);
                    }
                });
            }
        };
        rcv_vip.setAdapter(vipAdapter);
        vipAdapter.onAttachedToRecyclerView(rcv_vip);
    }


    @OnClick({R.id.iv_back,
            R.id.tv_seeService
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back simply finishes, returning to the previous screen.
                finish();
                break;
            case R.id.tv_seeService:
                Bundle bundle = new Bundle();
                // AgreementActivity is opened with type 2 in its bundle.
                bundle.putInt("type", 2);
                openActivity(AgreementActivity.class, bundle);
                break;
        }
    }


    private void getVip() {

        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.personalVip(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // A fresh list is built each time; if JSON parsing fails partway, setData still
                // runs with the plans parsed before the error, possibly none.
                List<VIP> vipList = new ArrayList<>();
                try {
                    JSONObject vipJson = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    JSONArray vipArray = vipJson.getJSONArray("vipCharges");

                    for (int i = 0; i < vipArray.length(); i++) {
                        VIP vip = Tools.getGson().fromJson(vipArray.getJSONObject(i).toString(), VIP.class);
                        vipList.add(vip);
                    }
                } catch (JSONException e) {
                    MyLogUtils.i("获取VIP解析错误");
                    e.printStackTrace();
                }
                vipAdapter.setData(vipList);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // Server-side failures show the returned message as a toast.
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int error, String errorMeg) {
            }
        });

    }

}
