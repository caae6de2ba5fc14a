/*
 * Shows the signed-in member's own published works as a paged list that can be refreshed,
 * extended, played and deleted. personalProducts posts the member id with page and pageNum. Its
 * reply either replaces opusList (page 1) or appends to it, then hands the list to opusAdapter;
 * the refresh and load-more listeners set page before each call. Each row's play button drives the
 * shared VideoPlayManage and marks at most one row as playing. Delete stores the row's position
 * and item in index and opus, shows a MyDialog, and opusDelete runs only from the onDismiss
 * callback.
 */
package com.dortator.pandastory.mvp.mine;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.bean.Opus;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.mvp.speak.free_deduction.FreeDeductionActivity;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.OnRecyclerViewScrollListener;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的作品界面
 */
public class MyOpusActivity extends BaseActivity implements MyDialog.IMyDialog {

    @BindView(R.id.rcv_list)
    RecyclerView rcv_list;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.iv_content)
    ImageView iv_content;
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    private BaseRecyclerAdapter<Opus> opusAdapter;
    /**
     * Backing list for the adapter: page 1 replies clear it, later pages append to it, and
     * successful deletes remove from it.
     */
    private List<Opus> opusList = new ArrayList<>();
    /**
     * Position of the row whose delete was last tapped; it stays -1 until then and is read by
     * opusDelete's success callback.
     */
    private int index = -1;
    /**
     * The item whose delete was tapped, kept so onDismiss can send its proId.
     */
    private Opus opus;
    /**
     * Page number sent with the next request, starting at 1; refresh resets it to 1 and load more
     * increments it.
     */
    private int page = 1;
    /**
     * Page size sent to the server and compared with each reply's length to detect the last page.
     */
    private int pageNum = 10;
    private VideoPlayManage videoPlayManage;

    @Override
    protected int initViewId() {
        return R.layout.activity_public;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);

        tv_tittle.setText("我的作品");

        videoPlayManage = VideoPlayManage.getInstens();
        videoPlayManage.init(null, null, this);

        // Starts with the list shown and the empty hint hidden; the request callbacks swap them
        // when there are no works.
        rcv_list.setVisibility(View.VISIBLE);
        ll_content.setVisibility(View.GONE);
        iv_content.setImageResource(R.mipmap.no_voice);
        tv_content.setText("您还没有发表任何作品\n点击麦克风录制自己的作品吧");

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);

        // Once load more has been turned off (after a short page or the no-works code), scrolling
        // to the bottom shows an all-loaded toast instead.
        rcv_list.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onBottom() {
                if (!refreshLayout.isEnableLoadmore()) {
                    ToastUtils.showToast("全部加载完成");
                }
            }
        });
        // Listeners and the adapter are set up before the first request, so its reply has an
        // adapter to fill.
        initRefresh();
        initRecyclerView();
        personalProducts();
    }

    /**
     * 初始化刷新功能
     */
    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page to 1 makes the reply clear opusList first, and load more is
                // re-enabled because an earlier short page may have disabled it.
                page = 1;
                refreshLayout.setEnableLoadmore(true);
                personalProducts();
                refreshlayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is raised before the call, so after the first load the request carries page
                // 2, then 3, and so on.
                page++;
                personalProducts();
                refreshlayout.finishLoadmore();
            }
        });
    }

    public void initRecyclerView() {
        RecyManager.setBase(this, rcv_list, 0);
        opusAdapter = new BaseRecyclerAdapter<Opus>(this, R.layout.item_opus) {
            @Override
            public void convert(BaseRecyclerHolder holder, final Opus opus, final int position, boolean isScrolling) {
                holder.setText(R.id.tv_opusName, opus.getProName());
                holder.setText(R.id.tv_date, opus.getPublishTime());

                ImageView iv_photo = (ImageView) holder.getView(R.id.iv_photo);
                Glide.with(MyOpusActivity.this).load(opus.getCoverPriview()).error(R.mipmap.fengmian1).into(iv_photo);

                // playState 1 marks the row being played; any other value shows the grey play
                // icon.
                if (opus.getPlayState() == 1) {
                    holder.setImageResource(R.id.iv_play, R.mipmap.pause);
                } else {
                    holder.setImageResource(R.id.iv_play, R.mipmap.play_gray);
                }
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position and item are captured per row so the dialog callback knows
                        // which work to delete.
                        index = position;
                        MyOpusActivity.this.opus = opus;
                        new MyDialog(MyOpusActivity.this, MyOpusActivity.this).showDialog("删除作品后将不可恢复，确定删除吗？");
                    }
                });
                holder.getView(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All rows are reset first, so after the click at most this row shows the
                        // pause icon.
                        for (Opus item : opusList) {
                            item.setPlayState(0);
                        }

                        String url = videoPlayManage.getNowUrl();

                        // Tapping the row whose path is already loaded toggles play/pause and
                        // mirrors the player's new state; any other row starts a fresh one-item
                        // playlist at index 0 and is marked playing.
                        if (url != null && url.equals(opus.getPriviewPath())) {
                            videoPlayManage.playOrPause();
                            if (videoPlayManage.isPlay()) {
                                opus.setPlayState(1);
                            } else {
                                opus.setPlayState(0);
                            }
                        } else {
                            opus.setPlayState(1);

                            List<PlayingList> playingLists = new ArrayList<>();
                            playingLists.add(new PlayingList(opus.getPriviewPath(),
                                    opus.getProName(), "", opus.getCoverPriview(), ""));

                            videoPlayManage.start(MyOpusActivity.this, playingLists, 0, false);
                        }
                        // Redraws every row so the icon reset above also shows on the other rows.
                        opusAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rcv_list.setAdapter(opusAdapter);
    }

    /**
     * 作品列表
     */
    private void personalProducts() {
        // Request body: the member id from shared preferences plus page and pageNum.
        JSONObject panam = new JSONObject();
        try {
            panam.put("memberId", SharedUtil.instance().getLong("user_id"));
            panam.put("page", page);
            panam.put("pageNum", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OpickLoader.onPostBody(this, RequestsURL.personalProducts(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                try {
                    // datas is re-serialised with Gson and read as JSON to reach the prosList
                    // array.
                    JSONObject jsonObject = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                    JSONArray opusArray = jsonObject.getJSONArray("prosList");

                    if (page == 1) {
                        opusList.clear();
                    }
                    for (int i = 0; i < opusArray.length(); i++) {
                        Opus opus = Tools.getGson().fromJson(opusArray.getJSONObject(i).toString(), Opus.class);
                        opusList.add(opus);
                    }
                    // An empty list shows the empty hint; otherwise the whole accumulated list is
                    // handed to the adapter again.
                    if (ArrayUtil.isEmpty(opusList)) {
                        rcv_list.setVisibility(View.GONE);
                        ll_content.setVisibility(View.VISIBLE);
                    } else {
                        rcv_list.setVisibility(View.VISIBLE);
                        ll_content.setVisibility(View.GONE);
                        opusAdapter.setData(opusList);
                    }

                    // A reply shorter than pageNum, e.g. 7 items against 10, is taken as the last
                    // page, so load more is turned off.
                    if (opusArray.length() < pageNum) {
                        refreshLayout.setEnableLoadmore(false);
                    }

                } catch (Exception e) {
                    // Parse errors are only logged; no toast is shown to the user.
                    e.printStackTrace();
                    MyLogUtils.i("作品解析错误");
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // This code is "no works" on page 1, which shows the empty hint instead of a toast;
                // on a later page it ends loading more.
                if ("200010".equals(baseBean.getCode()) && page == 1) {
                    rcv_list.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
                } else if ("200010".equals(baseBean.getCode())) {
                    refreshLayout.setEnableLoadmore(false);
                } else {
                    ToastUtils.showToast(baseBean.getMessage());
                }
            }

            // Exceptions are ignored here, so nothing changes on screen.
            @Override
            public void onException(int error, String errorMeg) {
            }
        });
    }

    /**
     * 删除作品
     *
     * @param proId
     */
    private void opusDelete(long proId) {
        // The body carries only the proId of the work confirmed in the dialog.
        JSONObject panam = new JSONObject();
        try {
            panam.put("proId", proId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OpickLoader.onPostBody(this, RequestsURL.opusDelete(), panam.toString(), new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                // Removes the row at the index saved when delete was tapped, from the adapter and
                // from opusList, then posts the integer 1 on EventBus.
                opusList.remove(opusAdapter.getData().get(index));
                opusAdapter.delete(index);
                EventBus.getDefault().post(1);

                // When the last row is gone, the empty hint replaces the list.
                if (ArrayUtil.isEmpty(opusAdapter.getData())) {
                    rcv_list.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
                } else {
                    opusAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                // On a failed delete the row stays and the server's message is shown.
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onException(int error, String errorMeg) {
            }
        });
    }


    @OnClick({R.id.iv_back,
            R.id.iv_content})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back goes to MainActivity rather than just finishing this screen.
                openActivity(MainActivity.class, null);
                break;
            case R.id.iv_content:
                // Tapping the empty-state image opens FreeDeductionActivity.
                openActivity(FreeDeductionActivity.class, null);
                break;
        }
    }

    @Override
    public void onDismiss(int lable) {
        if (lable == 1) {
            opusDelete(opus.getProId());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The back key opens MainActivity and returns false without calling super, so the default
        // back handling does not run; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            openActivity(MainActivity.class, null);
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }
}
