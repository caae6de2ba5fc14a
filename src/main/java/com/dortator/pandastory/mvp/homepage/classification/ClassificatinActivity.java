/*
 * Shows one category's works in a paged, pull-to-refresh list and acts on taps in its rows. The
 * name, id and type come from the launching intent's "bundle" extra. The id and type go, with the
 * stored user id and a page number, into each presenter.httpData call, and each page comes back
 * through setList, which appends it to homeLists. homeLists is the shared state: row taps, the
 * like result in pOK and the add-to-single popups all index into it through a stored position
 * (clickPosition, storyPosition). Refresh and onStart reset it to page 1, and load-more only moves
 * the page forward.
 */
package com.dortator.pandastory.mvp.homepage.classification;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.bean.ItemLike;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.dialog.AddSinglePopupwindow;
import com.dortator.pandastory.dialog.ListenSinglePopupwindow;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.mvp.homepage.foundsingle.FoundSingleActivity;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.OnRecyclerViewScrollListener;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the ClassificationView the presenter reports to and as the listener of the single-list
 * popup, so network results and popup choices both come back into this class.
 */
public class ClassificatinActivity extends BaseMvpActivity<ClassificationView, ClassificatinPresenter> implements ClassificationView, ListenSinglePopupwindow.IListenSing {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;

    /**
     * Filled from the intent bundle in init and left null when no bundle was passed; then the
     * title is empty and null id and type are sent with each request.
     */
    private String name;
    private String id;
    private String type;

    /**
     * A 1-based page sent to httpData; refresh and onStart reset it to 1, and load-more increments
     * it before the request.
     */
    private int page = 1;
    private VideoPlayManage videoPlayManage;
    /**
     * Row index chosen through the play-setting icon; the popup callback onClick(View,int) reads
     * it later to know which work to add or create a single for.
     */
    private int storyPosition;
    private AddSinglePopupwindow popupwindow;
    private ListenSinglePopupwindow singlePopupwindow;
    private int praise_id = 0;//点赞的下标
    private ClassificatinAdapter likeListAdapter;
    /**
     * Holds the rows of every page loaded so far; setList appends to it, and refresh and onStart
     * clear it.
     */
    private List<HomeList> homeLists = new ArrayList();

    @BindView(R.id.rcv_list)
    RecyclerView recyclerView;
    private BaseRecyclerAdapter<HomeList> adapter;
    /**
     * Row whose like button was last tapped in the list adapter; set to -1 on each reset so that
     * pOK ignores a result for a row that is gone.
     */
    private int clickPosition;

    @Override
    protected int initViewId() {
        return R.layout.activity_public;
    }

    @Override
    public ClassificatinPresenter initPresenter() {
        return new ClassificatinPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            name = bundle.getString("name");
            id = bundle.getString("id");
            type = bundle.getString("type");
        }
        tv_tittle.setText(name);
        // The add popup reports the chosen option. Option 0 opens a second popup listing the
        // user's singles from UserDatas, anchored under the title, and that popup's choice comes
        // back to onClick(View,int).
        popupwindow = new AddSinglePopupwindow(this, new AddSinglePopupwindow.IListenSing() {
            @Override
            public void onClick(int possion) {
                if (possion == 0) {
                    //单集
                    singlePopupwindow = new ListenSinglePopupwindow(ClassificatinActivity.this, ClassificatinActivity.this, UserDatas.getInstance().getItemLikes());
                    singlePopupwindow.showSharePopup(tv_tittle);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Rows are cleared before page 1 is requested so the reply is not appended after
                // the old pages; finishRefresh is called right away, without waiting for the
                // reply.
                homeLists.clear();
                clickPosition = -1;
                adapter.notifyDataSetChanged();
                page = 1;
                presenter.httpData(SharedUtil.instance().getLong("user_id"), id, type, page);
                refreshlayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request, so with pages 1 and 2 loaded the next
                // call asks for page 3.
                page++;
                presenter.httpData(SharedUtil.instance().getLong("user_id"), id, type, page);
                refreshlayout.finishLoadmore();
            }
        });

        recyclerView.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onBottom() {
                // setList switches load-more off when a page is short, so reaching the bottom in
                // that state means every page is in.
                if (!refreshLayout.isEnableLoadmore()) {
                    ToastUtils.showToast("全部加载完成");
                }
            }
        });

        // The adapter is created here; refresh and onStart both call notifyDataSetChanged on it.
        initAdapter();
        if (SharedUtil.instance().getLong("user_id") > 0) {
            //登录成功才加载后台单集
            presenter.httpLiserSingleList(SharedUtil.instance().getLong("user_id"));
        }
    }
    /**
     * Reloads page 1 on every onStart; homeLists is cleared first, so coming back from another
     * screen shows page 1 once.
     */
    @Override
    protected void onStart() {
        super.onStart();
        homeLists.clear();
        clickPosition = -1;
        adapter.notifyDataSetChanged();
        page = 1;
        presenter.httpData(SharedUtil.instance().getLong("user_id"), id, type, page);
    }
    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public void initAdapter() {
        RecyManager.setBase(this, recyclerView, 0);
        // Rows are bound here, not by ClassificatinAdapter. Listeners are attached on each bind
        // and replace those of the item a recycled holder showed before.
        adapter = new BaseRecyclerAdapter<HomeList>(this, R.layout.item_home_list) {
            @Override
            public void convert(BaseRecyclerHolder holder, HomeList homeList, int position,
                                boolean isScrolling) {

                /*------------------------创建人信息---------------------------*/
                String headImg = homeList.getHeadImg();
                // Rows in this list never show the play bar.
                holder.setViewVisible(R.id.ll_play_all, View.GONE);
                // With an empty URL the logo shows, not the previous row's picture.
                if (!StringUtil.isEmpty(headImg)) {
                    Glide.with((Activity) activity).load(headImg).error(R.mipmap.logo).into((ImageView) holder.getView(R.id.ci_user_pic));
                } else {
                    Glide.with((Activity) activity).load(R.mipmap.logo).into((ImageView) holder.getView(R.id.ci_user_pic));
                }
                String proCover = homeList.getProCover();
                if (!StringUtil.isEmpty(proCover)) {
                    Glide.with((Activity) activity).load(proCover).error(R.mipmap.logo).into((ImageView) holder.getView(R.id.iv_pic));
                } else {
                    Glide.with((Activity) activity).load(R.mipmap.logo).into((ImageView) holder.getView(R.id.iv_pic));
                }

                holder.setText(R.id.tv_user_name, homeList.getNickname());
                holder.setText(R.id.tv_time, homeList.getPublishTime());
                holder.setText(R.id.tv_production_msg, homeList.getProIntroduction());
                holder.setText(R.id.tv_production_name, homeList.getProName());
                /*-------------------------几个数---------------------------------*/
                holder.setText(R.id.hear_num, homeList.getPlaysCount());
                holder.setText(R.id.gift_num, homeList.getGiftsCount());
                holder.setText(R.id.praise_num, homeList.getThumbsCount());
                holder.setText(R.id.msg_num, homeList.getCommentsCount());
      /*----------------------会员-------------------------------*/
                String vip = homeList.getVip();
                //1:是会员,0:不是会员
                if (("0").equals(vip)) {
                    holder.setViewVisible(R.id.iv_vip, View.GONE);
                } else {
                    holder.setViewVisible(R.id.iv_vip, View.VISIBLE);
                }
                // Levels "0" to "5" each pick a badge image; any other value sets nothing, so the
                // image from the holder's last bind stays.
                String viep_grade = homeList.getLevel();
                if (("1").equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv1);
                } else if (("2").equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv2);
                } else if (("3").equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv3);
                } else if (("4").equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv4);
                } else if (("5").equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv5);
                } else if (("0").equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv0);
                }
          /*---------------------------点赞----------------------------*/
                int status = homeList.getThumbStatus();
                // Status 0 shows the empty like icon and 1 the filled one; pOK flips this status
                // and the count locally.
                if (status == 0) {
                    holder.setImageResource(R.id.iv_praise, R.mipmap.praise_no);
                } else if (status == 1) {
                    holder.setImageResource(R.id.iv_praise, R.mipmap.praise);
                }

                holder.getView(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Long.valueOf throws on a null or non-numeric id; the catch leaves 0, and
                        // 0 skips navigation. For example, "abc" opens nothing, while "42" opens
                        // that user's page.
                        long menberid = 0;
                        try {
                            menberid = Long.valueOf(homeList.getMemberId());
                        } catch (Exception e) {
                        }
                        if (menberid != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("menberid", menberid);
                            openActivity(UserParticularsActivity.class, bundle);
                        }
                    }
                });
                holder.getView(R.id.tv_production_msg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same parse-or-0 guard as the header tap.
                        long menberid = 0;
                        try {
                            menberid = Long.valueOf(homeList.getMemberId());
                        } catch (Exception e) {
                        }
                        if (menberid != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("menberid", menberid);
                            openActivity(UserParticularsActivity.class, bundle);
                        }
                    }
                });

                holder.getView(R.id.rl_sotryAll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击跳到故事详情
                        String proid = homeList.getProId();
                        // An empty or missing work id stops before the bundle is built.
                        if (proid == null || "".equals(proid)) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("proid", proid);
                        openActivity(PlaySongActivity.class, bundle);
                    }
                });

                holder.getView(R.id.ll_praise).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recorded before the login check so that pOK can update this row when the
                        // like succeeds; a signed-out user (stored id 0) is sent to login instead.
                        clickPosition = position;
                        if (SharedUtil.instance().getLong("user_id") == 0) {
                            openActivity(LoginActivity.class, null);
                        } else {
                            presenter.httpPraise(UserDatas.getInstance().getUser_id(), homeList.getProId());
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Routes taps forwarded by ClassificatinAdapter's holders, chosen by view id; position indexes
     * homeLists, so it has to match the list the rows were bound from.
     */
    @Override
    public void clickView(View view, int position) {
        switch (view.getId()) {
            case R.id.ll_pic_all:
            case R.id.ci_user_pic:
                long menberid = 0;
                try {
                    menberid = Long.valueOf(homeLists.get(position).getMemberId());
                } catch (Exception e) {
                }
                if (menberid != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("menberid", menberid);
                    openActivity(UserParticularsActivity.class, bundle);
                }
                break;
            case R.id.tv_production_msg:
                String proid1 = homeLists.get(position).getProId();
                if (proid1 == null || "".equals(proid1)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("proid", proid1);
                openActivity(PlaySongActivity.class, bundle);
                break;
            case R.id.iv_play:
                //获取位置
                HomeList list = homeLists.get(position);
                // A work without a media path cannot be played, so nothing is queued.
                String propath = list.getProPath();
                if (propath == null || "".equals(propath)) {
                    return;
                }
                // The player manager is fetched on the first play tap and then kept.
                if (videoPlayManage == null) {
                    videoPlayManage = VideoPlayManage.getInstens();
                }
                List<PlayingList> playingLists = new ArrayList<>();
                playingLists.add(new PlayingList(propath, list.getProName(), list.getNickname(), list.getProCover(), list.getProId()));
                // If something is already playing, the work is appended to the queue. Otherwise
                // the manager is bound to this activity and started on the one-item list at index
                // 0.
                if (videoPlayManage.isPlay()) {
                    videoPlayManage.addMusic(playingLists);

                } else {
                    videoPlayManage.setActivity(this);
                    videoPlayManage.init(null, null, this);
                    videoPlayManage.start(this, playingLists, 0, true);
                }
                break;
            case R.id.tv_production_name:
            case R.id.iv_pic:
                String proid = homeLists.get(position).getProId();
                if (proid == null || "".equals(proid)) {
                    return;
                }
                Bundle bundle1 = new Bundle();
                bundle1.putString("proid", proid);
                openActivity(PlaySongActivity.class, bundle1);
                break;
            case R.id.iv_play_setting:
                if (popupwindow != null) {
                    // Remembered so that the popup callback knows which work was chosen.
                    storyPosition = position;
                    popupwindow.showSharePopup(view);
                }
                break;
            case R.id.ll_praise:
                // Stores the index in praise_id and sends the like for that work; an empty work id
                // sends nothing.
                praise_id = position;
                String proID = homeLists.get(position).getProId();
                if (proID == null || "".equals(proID)) {
                    return;
                }
                presenter.httpPraise(UserDatas.getInstance().getUser_id(), proID);
                break;
        }
    }

    @Override
    public void setList(List<HomeList> homeLists) {
        // A page with fewer than 10 rows is taken as the last one. For example, 7 rows turn
        // load-more off and 10 rows keep it on; null and empty are treated the same.
        if (ArrayUtil.isEmpty(homeLists) || homeLists.size() < 10) {
            refreshLayout.setEnableLoadmore(false);
        } else {
            refreshLayout.setEnableLoadmore(true);
        }
        if (homeLists != null) {
            this.homeLists.addAll(homeLists);
        }
        // Visibility is decided on the accumulated list, so an empty later page leaves the earlier
        // rows shown; the empty-state layout replaces the list only when nothing has loaded at
        // all.
        if (ArrayUtil.isEmpty(this.homeLists)) {
            recyclerView.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            adapter.setData(this.homeLists);
        }
    }

    @Override
    public void setLikeList(List<ItemLike> itemLikes) {

    }

    @Override
    public void addOK() {
        // Closes both popups; either may be open or may never have been created.
        Toast.makeText(this, "加入成功!", Toast.LENGTH_SHORT).show();
        if (popupwindow != null) {
            popupwindow.dismiss();
        }
        if (singlePopupwindow != null) {
            singlePopupwindow.dismiss();
        }
    }

    @Override
    public void pOK() {
        // clickPosition is -1 after a reset and can point past the end if the list shrank; in both
        // cases the result is dropped.
        if (clickPosition < 0 || clickPosition >= homeLists.size()) {
            return;
        }
        HomeList homeList = homeLists.get(clickPosition);

        // Flips the like locally instead of reloading. A count of "5" with status 0 becomes status
        // 1 and "6"; status 1 with "0" becomes status 0 and stays "0", because the count never
        // goes below zero.
        int num = Integer.valueOf(homeList.getThumbsCount());
        if (homeList.getThumbStatus()==0) {
            homeList.setThumbStatus(1);
            homeList.setThumbsCount(num+1+"");
        }else {
            homeList.setThumbStatus(0);
            homeList.setThumbsCount(num-1>=0?num-1+"":0+"");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives choices from the single-list popup; both branches act on the work saved in
     * storyPosition by the play-setting tap.
     */
    @Override
    public void onClick(View view, int possion) {
        if (view.getId() == R.id.search_block_t) {
            // -1 is the create-new entry; any other position under this view id does nothing.
            if (possion == -1) {
                //创建新的单集
                Bundle bundle = new Bundle();
                bundle.putString("proId", homeLists.get(storyPosition).getProId());
                openActivity(FoundSingleActivity.class, bundle);
            }
        } else if (view.getId() == R.id.search_block) {
            List<ItemLike> stories = UserDatas.getInstance().getItemLikes();
            if (stories == null || stories.size() <= 0) {//添加到已有单集
                return;
            }
            // possion indexes the user's singles, so the chosen single's id and the stored work's
            // id together form the add request.
            String singleID = stories.get(possion).getId();
            String storyID = homeLists.get(storyPosition).getProId();
            presenter.httpAddSingle(singleID, storyID);
        }
    }
}
