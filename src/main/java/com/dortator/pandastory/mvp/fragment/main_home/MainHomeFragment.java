/*
 * Drives the home screen: a banner, a paged list of works, three ranking tabs, and play, profile
 * and like actions on each row. Lists arrive from MainHomePresenter through setHomeList and
 * setBanner. The fields type and page pick which request runs, and whether the result replaces or
 * extends the manager list that HomeListAdapter shows. type 0 loads the default index feed, and 1
 * to 3 load a ranking. A Handler shows and refreshes the PlayMusicPopupwindow after setPlay, and
 * onResume, onPause, pageStart and pageEnd report page views to the analytics agent, guarded by
 * isVisibility and isFirst.
 */
package com.dortator.pandastory.mvp.fragment.main_home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMVPFragment;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.dialog.PlayMusicPopupwindow;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.mvp.homepage.classify.ClassifyActivity;
import com.dortator.pandastory.mvp.homepage.foundsingle.FoundSingleActivity;
import com.dortator.pandastory.mvp.homepage.like.LikeActivity;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.mvp.homepage.search.SearchInActivity;
import com.dortator.pandastory.mvp.homepage.star.StarActivity;
import com.dortator.pandastory.network.GlideImageLoader;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.web.WebActivity;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Describe 主页面
 */
public class MainHomeFragment extends BaseMVPFragment<IMainHomeView, MainHomePresenter> implements IMainHomeView {

    private Banner banner;
    private RecyclerView rl_list;
    /**
     * Rows shown by the adapter; setHomeList replaces it with the presenter's list on page 1 and
     * appends on later pages, and positions passed to clickView index into it.
     */
    private List<HomeList> manager = new ArrayList<>();
    private HomeListAdapter homeListAdapter;
    private View v;
    private ImageView iv_img;
    private SmartRefreshLayout srl_refreshLayout;
    private PlayMusicPopupwindow pop;
    private VideoPlayManage videoPlayManage;
    private RelativeLayout rl_top;
    /**
     * Position of the row whose like request is in flight; praiseOK reads it when the response
     * returns, so it must still point at the same row by then.
     */
    private int praise_id = 0;
    /**
     * One-based page of the current feed; reset to 1 whenever the feed is reloaded or switched.
     */
    private int page = 1;
    private TextView tv_hot, tv_fresh, tv_soaring;
    /**
     * 0 selects the default index feed through httpIndex; 1, 2 and 3 are the hot, new and soaring
     * rankings passed to httplist.
     */
    private int type = 0;


    @Override
    protected View initView(LayoutInflater inflater) {
        // Kept in v because init looks up every child view from it.
        v = inflater.inflate(R.layout.fragment_main_home, null);
        return v;
    }

    @Override
    public MainHomePresenter initPresenter() {
        return new MainHomePresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        banner = v.findViewById(R.id.banner);
        rl_list = v.findViewById(R.id.rl_list);
        iv_img = v.findViewById(R.id.iv_img);
        srl_refreshLayout = v.findViewById(R.id.srl_refreshLayout);
        rl_top = v.findViewById(R.id.rl_top);
        tv_hot = v.findViewById(R.id.tv_hot);
        tv_hot.setTextColor(getResources().getColor(R.color.themeCorlor));
        tv_fresh = v.findViewById(R.id.tv_fresh);
        tv_soaring = v.findViewById(R.id.tv_soaring);
        pop = new PlayMusicPopupwindow(getActivity());
        // The adapter is handed this fragment so that row taps come back through clickView.
        homeListAdapter = new HomeListAdapter(getContext(), manager, this);
        rl_list.setAdapter(homeListAdapter);
        fresh();
        // Fetches the user's favorite lists once; the presenter stores them in UserDatas instead
        // of passing them to this view.
        presenter.httpLiserSingleList(UserDatas.getInstance().getUser_id());
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads page 1 of whichever feed is
        // selected and clears the end-of-data flag that setHomeList may have set.
        manager.clear();
        page = 1;
        srl_refreshLayout.resetNoMoreData();
        if (type == 0) {
            presenter.httpIndex(UserDatas.getInstance().getUser_id(), page);
        } else {
            presenter.httplist(type, page);
        }

    }


    /**
     * 刷新
     */
    private void fresh() {
        // Pull-to-refresh is turned off, so this layout is only used for load-more paging.
        srl_refreshLayout.setEnableRefresh(false);
        srl_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                presenter.httplist(type, page);
            }
        });

        srl_refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advance before requesting so that setHomeList sees page > 1 and appends; for
                // example, after the first load page goes from 1 to 2 and the new rows follow the
                // first batch.
                page++;
                if (type == 0) {
                    presenter.httpIndex(UserDatas.getInstance().getUser_id(), page);
                } else {
                    presenter.httplist(type, page);
                }
                // The loading indicator is closed at once, before the request answers; the
                // end-of-data state is set later by setHomeList.
                refreshlayout.finishLoadmore();
            }
        });
    }


    /**
     * 全部监听
     */
    @OnClick({R.id.iv_classify, R.id.tv_search, R.id.ll_you_like, R.id.ll_story, R.id.ll_star, R.id.ll_listen, R.id.tv_hot, R.id.tv_fresh, R.id.tv_soaring})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_classify://更多
                openActivity(ClassifyActivity.class, null);
                break;
            case R.id.tv_search://搜索
                openActivity(SearchInActivity.class, null);
                break;
            case R.id.ll_you_like://你的最爱  红心
                // A user id of 0 or less means nobody is logged in, so the login screen opens
                // instead of the favorites screen.
                Long user_id = UserDatas.getInstance().getUser_id();
                if (user_id > 0) {
                    openActivity(LikeActivity.class, null);
                } else {
                    openActivity(LoginActivity.class, null);
                }
                break;
            case R.id.ll_story://故事
                openActivity(ClassifyActivity.class, null);
                break;
            case R.id.ll_star://明星专栏
                openActivity(StarActivity.class, null);
                break;
            case R.id.ll_listen://我给你讲
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                openActivity(FoundSingleActivity.class, bundle);
                break;
            case R.id.tv_hot://最火
                // Each tab follows the same steps: reset all colors, highlight itself, set type
                // and page 1, re-enable paging, clear the no-more-data flag and request page 1 of
                // its ranking.
                clearCol();
                tv_hot.setTextColor(getResources().getColor(R.color.themeCorlor));
                type = 1;
                page = 1;
                srl_refreshLayout.setEnableLoadmore(true);
                srl_refreshLayout.resetNoMoreData();
                presenter.httplist(1, page);
                break;
            case R.id.tv_fresh://最新
                clearCol();
                tv_fresh.setTextColor(getResources().getColor(R.color.themeCorlor));
                type = 2;
                page = 1;
                srl_refreshLayout.setEnableLoadmore(true);
                srl_refreshLayout.resetNoMoreData();
                presenter.httplist(2, page);
                break;
            case R.id.tv_soaring://飙升
                clearCol();
                tv_soaring.setTextColor(getResources().getColor(R.color.themeCorlor));
                type = 3;
                page = 1;
                srl_refreshLayout.setEnableLoadmore(true);
                srl_refreshLayout.resetNoMoreData();
                presenter.httplist(3, page);
                break;
        }
    }

    /**
     * 设置播放
     */

    public void setPlay() {
        if (pop != null) {
            // Message 0 reaches handler after one second, and it shows or updates the play popup.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * 恢复初始布局
     */
    private void clearCol() {
        tv_soaring.setTextColor(getResources().getColor(R.color.gray_333));
        tv_fresh.setTextColor(getResources().getColor(R.color.gray_333));
        tv_hot.setTextColor(getResources().getColor(R.color.gray_333));
    }


    /**
     * 设置bann
     *
     * @param banns
     */
    @Override
    public void setBanner(final JSONArray banns) {
        ArrayList<String> imags = new ArrayList<>();
        try {
            if (banns != null) {
                if (banns.length() > 0) {
                    // Collects each banner's path; a bad entry throws and leaves only the paths
                    // read before it.
                    for (int i = 0; i < banns.length(); i++) {
                        imags.add(banns.getJSONObject(i).getString("path"));
                    }
                }
            }
        } catch (Exception e) {
        }
        // The fallback image iv_img is shown only when no banner path was read.
        if (!ArrayUtil.isEmpty(imags)) {
            iv_img.setVisibility(View.GONE);
        } else {
            iv_img.setVisibility(View.VISIBLE);
        }

        banner.setImages(imags).setImageLoader(new GlideImageLoader()).start();

        // With exactly one image, the banner view's own click handler is used and always opens
        // entry 0; otherwise the banner reports the clicked position, which indexes banns.
        if (imags.size() == 1) {
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String url = banns.getJSONObject(0).getString("url");
                        // An empty url opens nothing; a missing url key throws and is only logged.
                        if (url != null && !"".equals(url)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            openActivity(WebActivity.class, bundle);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    try {
                        String url = banns.getJSONObject(position).getString("url");
                        if (url != null && !"".equals(url)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            openActivity(WebActivity.class, bundle);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 设置首页列表
     */
    @Override
    public void setHomeList(List<HomeList> homeLists) {
        // Fewer than 10 rows is taken as the last page and stops load-more; an empty list from a
        // failed request has the same effect.
        if (homeLists.size() < 10) {
            srl_refreshLayout.finishLoadmoreWithNoMoreData();
        }
        // On page 1, manager becomes the presenter's list itself and the earlier rows are dropped;
        // later pages append to it.
        if (page == 1) {
            manager = homeLists;
        } else {
            manager.addAll(homeLists);
        }
        homeListAdapter.setData(manager);
    }

    /**
     * 设置item点击事件
     */
    @Override
    public void clickView(View view, int position) {
        switch (view.getId()) {
            case R.id.iv_play://播放监听
                HomeList homeList = manager.get(position);
                if (videoPlayManage == null) {
                    videoPlayManage = VideoPlayManage.getInstens();
                }

                if (homeList != null) {
                    // Wraps the tapped row as a one-item playlist. It is appended to the queue if
                    // something is already playing; otherwise the player is initialised and starts
                    // it at index 0.
                    List<PlayingList> playingLists = new ArrayList<>();
                    playingLists.add(new PlayingList(homeList.getProPath(), homeList.getProName(), homeList.getNickname(), homeList.getProCover(), homeList.getProId()));
                    if (videoPlayManage.isPlay()) {//是否再播放
                        videoPlayManage.addMusic(playingLists);
                    } else {
                        videoPlayManage.init(null, null, getContext());
                        videoPlayManage.start(getContext(), playingLists, 0, true);
                    }
                }

                break;
            case R.id.ci_user_pic:
            case R.id.tv_user_name://跳转个人主页
                // Stays 0 when memberId is missing or not a number, and then no profile is opened.
                long menberid = 0;
                try {
                    menberid = Long.valueOf(manager.get(position).getMemberId());
                } catch (Exception e) {
                }
                if (menberid != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("menberid", menberid);
                    openActivity(UserParticularsActivity.class, bundle);
                }

                break;
            case R.id.ll_allll://跳转播放

                // Before the player screen opens, the whole visible list is queued through
                // addList, and the tapped work is passed as proid.
                String proid = manager.get(position).getProId();
                if (proid != null && !"".equals(proid)) {
                    addList();//加入播放列表
                    Bundle bundle = new Bundle();
                    bundle.putString("proid", proid);
                    openActivity(PlaySongActivity.class, bundle);
                }
                break;
            case R.id.ll_praise://点赞
                Long user_ids = UserDatas.getInstance().getUser_id();
                // Unlike the favorites check above, only an id of exactly 0 counts as logged out
                // here.
                if (user_ids == 0) {
                    openActivity(LoginActivity.class, null);
                } else {
                    // Remember the row so that praiseOK can update it when the server answers.
                    praise_id = position;
                    String proID = manager.get(position).getProId();
                    if (proID != null && !"".equals(proID)) {
                        presenter.httpPraise(UserDatas.getInstance().getUser_id(), proID);
                    }
                }
                break;

        }
    }

    List<PlayingList> paths = new ArrayList<>();

    /**
     * 加入播放列表
     */

    private void addList() {
        // Rebuilds paths from every row of manager, in order, and passes it to the shared player;
        // nothing is queued when the list is empty.
        if (manager == null || manager.size() == 0) {
            return;
        }
        paths.clear();
        for (int i = 0; i < manager.size(); i++) {
            paths.add(new PlayingList(manager.get(i).getProPath(), manager.get(i).getProName(), manager.get(i).getNickname(), manager.get(i).getProCover(), manager.get(i).getProId()));
        }
        if (videoPlayManage == null) {
            videoPlayManage = VideoPlayManage.getInstens();
        }
        if (paths.size() > 0) {
            videoPlayManage.addMusic(paths);
        }
    }

    @Override
    public void praiseOK() {
        // Toggles the like locally instead of reloading: status 0 with count "5" becomes status 1
        // with "6", and status 1 with "6" goes back to 0 with "5"; other status values are left
        // unchanged.
        int status = manager.get(praise_id).getThumbStatus();
        if (status == 0) {
            manager.get(praise_id).setThumbStatus(1);
            int num = Integer.valueOf(manager.get(praise_id).getThumbsCount());
            manager.get(praise_id).setThumbsCount((num + 1) + "");
        } else if (status == 1) {
            manager.get(praise_id).setThumbStatus(0);
            int num = Integer.valueOf(manager.get(praise_id).getThumbsCount());
            manager.get(praise_id).setThumbsCount((num - 1) + "");
        }
        homeListAdapter.setData(manager);
    }


    /**
     * 监听播放图标
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (videoPlayManage == null) {
                    videoPlayManage = VideoPlayManage.getInstens();
                }
                // Show the popup, anchored to the host's fl_bottom view, only while playing, only
                // if it is not already shown, and only while attached to an activity.
                if (videoPlayManage.isPlay() && !pop.isShowPop() && getActivity() != null) {
                    View view = getActivity().findViewById(R.id.fl_bottom);
                    pop.showViewup(view);
                }
                if (videoPlayManage.isPlay()) {//正在播放
                    pop.setPlayView();
                    // Removing pending 100 messages before posting restarts the two-second
                    // countdown, so repeated 0 messages leave just one hide pending.
                    handler.removeMessages(100);
                    handler.sendEmptyMessageDelayed(100, 2000);
                }
                if (!videoPlayManage.isPlay() && pop != null) {
                    pop.setViewStop();
                }
            }
            if (msg.what == 100) {//隐藏播放按钮
                pop.startAnim();
                handler.removeMessages(100);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // isFirst is true only until the first resume, so the first resume starts page tracking
        // and marks the page visible even before pageStart is called; later resumes start it only
        // while isVisibility is set.
        if (isVisibility||isFirst){
            isFirst=false;
            isVisibility=true;
            MobclickAgent.onPageStart(UMUtils.homePagg);
       }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end is reported only while the page is being tracked, matching the starts in
        // onResume and pageStart.
        if (isVisibility) {
            MobclickAgent.onPageEnd(UMUtils.homePagg);
        }
    }

    public boolean isVisibility=false;
    public boolean isFirst=true;
    /**
     * pageStart and pageEnd switch tracking on and off outside the lifecycle and set isVisibility,
     * which onResume and onPause then follow.
     */
    public void pageStart(){
        isVisibility=true;
        MobclickAgent.onPageStart(UMUtils.homePagg);
    }

    public void pageEnd(){
        isVisibility=false;
        MobclickAgent.onPageEnd(UMUtils.homePagg);
    }


}
