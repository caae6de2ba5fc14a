/*
 * Shows one member's fans or followed members and lets the signed-in user toggle following from a
 * row. init reads "menberid" and "type" from the intent bundle. A type of 1 requests the "fans"
 * list, a type of 2 requests the "attention" list, and any other value leaves the list empty and
 * the title unset. Row taps come back through clenck, which stores the row index in possion and
 * calls httpAttention. That call's success callback changes the stored row's attentionStatus
 * locally and redraws, so possion must still point at the same row when the response arrives.
 */
package com.dortator.pandastory.mvp.dynamic;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.bean.Fans;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.dynamic.adapte.FansListAdapter;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansActivity extends BaseActivity implements ViewClenck {


    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.rcv_list)
    RecyclerView rcv_list;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    private List<Fans> fans = new ArrayList<>();
    private FansListAdapter fansListAdapter;
    private long menberid;
    /**
     * Stays 0 when the bundle is missing or has no "type"; init then sets no title and sends no
     * request.
     */
    private long type = 0;
    /**
     * Row index that clenck saves before httpAttention and that its success callback reads to find
     * the row to update.
     */
    private int possion;

    @Override
    protected int initViewId() {
        return R.layout.activity_like;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        // The adapter wraps the empty list at first; taPersonalFans later hands it new data
        // through setData once the response arrives.
        fansListAdapter = new FansListAdapter(this, fans, this);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            menberid = bundle.getLong("menberid");
            type = bundle.getLong("type");
        }
        if (type == 1) {//粉丝
            tv_tittle.setText("TA的粉丝");
            taPersonalFans(menberid, "fans");
        } else if (type == 2) {//关注
            tv_tittle.setText("TA的关注");
            taPersonalFans(menberid, "attention");
        }

        rcv_list.setAdapter(fansListAdapter);
    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /**
     * Posts the signed-in user's id, the author's id and the list kind. The final type parameter
     * chooses the response array: "fansList" for "fans", and "attentionsList" for any other value.
     */
    public void taPersonalFans(long memberId, final String type) {
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", UserDatas.getInstance().getUser_id());
            panam.put("authorId", memberId);
            panam.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.taPersonalFans(), panam.toString(), new DefaultObserver() {


            @Override
            public void onSuccess(BaseBean baseBean) {
                List<Fans> fansList = new ArrayList<>();
                try {
                    // getDatas is turned into JSON with Gson and read back as a JSONObject, so the
                    // named array can be found and each element parsed into Fans.
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    JSONArray fansArray;
                    if ("fans".equals(type)) {
                        fansArray = json.getJSONArray("fansList");
                    } else {
                        fansArray = json.getJSONArray("attentionsList");
                    }

                    for (int i = 0; i < fansArray.length(); i++) {
                        Fans fans = Tools.getGson().fromJson(fansArray.getJSONObject(i)
                                .toString(), Fans.class);
                        fansList.add(fans);
                    }

                    // The field is reassigned rather than appended to, so each response replaces
                    // the whole list, and clenck indexes into this new list.
                    fans = fansList;
                    fansListAdapter.setData(fans);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMessage());
                // Only this exact message empties the list; other failures show the toast and keep
                // the current rows.
                if ("暂无数据!".equals(baseBean.getMessage())) {
                    fans.clear();
                    fansListAdapter.setData(fans);
                }
            }

            @Override
            public void onException(int error, String errorMeg) {
            }
        });
    }


    /**
     * Sends a follow change for fansId on behalf of memberid; clenck chooses attentionStatus as
     * the string "1" or "0".
     */
    public void httpAttention(final long fansId, long memberid, final String attentionStatus) {

        String pa = "";
        JSONObject data = new JSONObject();
        try {
            data.put("fansId", fansId);
            data.put("memberId", memberid);
            data.put("attentionStatus", attentionStatus);
            pa = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.starAttention(), pa, new DefaultObserver<BaseBean>() {

            @Override
            public void onSuccess(BaseBean baseBean) {
                List<Fans> manager = fansListAdapter.getData();

                // Applies the same rule clenck used: a row at 0 or 1 becomes 2, and any other
                // value becomes 0. For example, a row at 1 sent "1" and is now shown as 2. The
                // list is not fetched again.
                int type = manager.get(possion).getAttentionStatus();
                if (type == 0 || type == 1) {
                    manager.get(possion).setAttentionStatus(2);

                } else {
                    manager.get(possion).setAttentionStatus(0);
                }


                fansListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(BaseBean baseBean) {

                Toast.makeText(FansActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(int error, String errorMeg) {

            }
        });

    }


    @Override
    public void clenck(View view, int position) {
        switch (view.getId()) {


            case R.id.ll_concern:
                Long user_id = UserDatas.getInstance().getUser_id();
                // A user id of 0 is treated as not signed in, so LoginActivity opens instead of a
                // request being sent.
                if (user_id == 0) {//去登录页面
                    openActivity(LoginActivity.class, null);
                } else {

                    long menID = fans.get(position).getId();
                    possion = position;
                    // Status 0 or 1 sends "1", and any other status sends "0"; httpAttention's
                    // success handler then makes the matching local change.
                    int type = fans.get(position).getAttentionStatus();

                    if (type == 0 || type == 1) {

                        httpAttention(menID, user_id, "1");
                    } else {

                        httpAttention(menID, user_id, "0");

                    }
                }

                break;
        }

    }

    @Override
    public void praise(String proid, int type) {

    }

    @Override
    public void playUser(View view, long authorId) {

    }
}
