/*
 * Shows a gift ranking for a member, either for one product or as a paged list of the donations
 * the member received. init reads "menberid" and "prod_id" from the intent bundle. A non-empty
 * prod_id loads the product ranking once, with pull-to-refresh and load-more turned off; otherwise
 * userGift loads page 1, and the listeners attached in setfresh load later pages. pageIndex is
 * shared between those listeners and the callbacks: load-more raises it before a request, the
 * failure paths may lower it, and a success response is merged only when its page field matches
 * it.
 */
package com.dortator.pandastory.mvp.dynamic;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.bean.FansGift;
import com.dortator.pandastory.mvp.dynamic.adapte.FansGiftAdapter;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansContributionActivity extends BaseActivity implements ViewClenck {


    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.rcv_list)
    RecyclerView rcv_list;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    private List<FansGift> fans = new ArrayList<>();
    private FansGiftAdapter fansGiftAdapter;
    private long menberid;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * The 1-based page that userGift asks for; page 1 replaces the list and higher pages append to
     * it.
     */
    private int pageIndex = 1;
    /**
     * Page size, sent as "pageNum" with each userGift request.
     */
    private int pageNum = 20;
    private String prod_id = "";

    @Override
    protected int initViewId() {
        return R.layout.activity_fens_gift;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        // The listeners are attached before any request, even when the bundle is missing; in that
        // case nothing loads until a pull-down, which sends userGift with a menberid of 0.
        setfresh();
        fansGiftAdapter = new FansGiftAdapter(this, fans, this);
        rcv_list.setAdapter(fansGiftAdapter);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            menberid = bundle.getLong("menberid");
            prod_id = bundle.getString("prod_id");
            // A null or empty prod_id both fall through to the paged donation ranking.
            if (prod_id != null && !"".equals(prod_id)) {

                userGift_prod(menberid, prod_id);
                tv_tittle.setText("礼物贡献榜");
                // The product ranking arrives in a single response, so both paging gestures are
                // turned off.
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setEnableRefresh(false);

            } else {
                userGift(menberid);
                tv_tittle.setText("粉丝贡献榜");
            }

        }


    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    public void userGift_prod(long memberId, String proId) {
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", memberId);
            panam.put("proId", prod_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.userGift_prod(), panam.toString(), new DefaultObserver() {


            @Override
            public void onSuccess(BaseBean baseBean) {
                List<FansGift> fansList = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    JSONArray fansArray = json.getJSONArray("giftsRankList");
                    for (int i = 0; i < fansArray.length(); i++) {
                        JSONObject jsonObject = fansArray.getJSONObject(i);
                        // This response uses different keys from FansGift, so each element is
                        // copied field by field. "coins" goes into donationCoins, "memberImg" into
                        // headImg, and "memberName" into nickname.
                        FansGift fans = new FansGift();
                        fans.setLevel(jsonObject.getString("level"));
                        fans.setDonationCoins(jsonObject.getInt("coins"));
                        fans.setHeadImg(jsonObject.getString("memberImg"));
                        fans.setNickname(jsonObject.getString("memberName"));
                        fans.setVip(jsonObject.getInt("vip"));
                        fansList.add(fans);

                    }
                    // The new list goes to the adapter without being stored in the fans field.
                    fansGiftAdapter.setData(fansList);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMessage());
                if ("暂无数据!".equals(baseBean.getMessage())) {
                    fans.clear();
                    fansGiftAdapter.setData(fans);

                }
                filishFresh();
            }

            @Override
            public void onException(int error, String errorMeg) {

                filishFresh();

            }
        });

    }

    public void userGift(long memberId) {
        // Records which page this request asked for, so the failure paths can tell whether a later
        // request has changed pageIndex in the meantime.
        final int requestPage = pageIndex;
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", memberId);
            panam.put("page", pageIndex);
            panam.put("pageNum", pageNum);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        OpickLoader.onPostBody(this, RequestsURL.userGift(), panam.toString(), new DefaultObserver() {


            @Override
            public void onSuccess(BaseBean baseBean) {
                List<FansGift> fansList = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    // The server returns the page it answered. A reply whose page no longer equals
                    // pageIndex is parsed but not merged, and the adapter is shown the current
                    // list unchanged. For example, a slow page-2 reply that arrives after a
                    // refresh reset pageIndex to 1 is dropped.
                    int page = json.getInt("page");
                    JSONArray fansArray = json.getJSONArray("donationsList");
                    for (int i = 0; i < fansArray.length(); i++) {
                        FansGift fans = Tools.getGson().fromJson(fansArray.getJSONObject(i)
                                .toString(), FansGift.class);
                        fansList.add(fans);
                    }
                    if (page == pageIndex && pageIndex != 1) {
                        fans.addAll(fansList);

                    } else if (page == pageIndex && pageIndex == 1) {
                        // Page 1 swaps in a fresh list, so rows from earlier pages disappear on
                        // refresh.
                        fans = fansList;
                    }

                    fansGiftAdapter.setData(fans);
                    filishFresh();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMessage());
                // Only page 1 empties the ranking; a later empty page ends loading more.
                if ("暂无数据!".equals(baseBean.getMessage()) && pageIndex == 1) {
                    fans.clear();
                    fansGiftAdapter.setData(fans);

                } else if ("暂无数据!".equals(baseBean.getMessage())) {
                    refreshLayout.setEnableLoadmore(false);
                } else if (requestPage > 1 && requestPage == pageIndex) {
                    pageIndex--;
                }
                filishFresh();
            }

            @Override
            public void onException(int error, String errorMeg) {

                if (requestPage > 1 && requestPage == pageIndex) {
                    pageIndex--;
                }
                filishFresh();

            }
        });

    }


    /**
     * Checks refreshLayout for null, then ends both the load-more and refresh states, whichever
     * gesture started the request.
     */
    public void filishFresh() {
        if (null != refreshLayout) {
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void clenck(View view, int position) {
        view.getId();
    }

    @Override
    public void praise(String proid, int type) {

    }

    @Override
    public void playUser(View view, long authorId) {

    }

    /**
     * Attaches the pull-down and load-more listeners. Both call userGift with the menberid read in
     * init and differ only in how they set pageIndex first.
     */
    public void setfresh() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // turns load-more back on in case an earlier empty page turned it off
                pageIndex = 1;
                refreshLayout.setEnableLoadmore(true);
                userGift(menberid);

            }
        });//下拉刷新
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // pageIndex is increased before the request and decreased again when the request
                // fails, so the next load-more asks for the same page.
                pageIndex++;
                userGift(menberid);
            }
        });

    }
}
