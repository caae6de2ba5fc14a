/*
 * Shows a paged list of stories fetched from the home-like endpoint and lets the user play, open,
 * like, download or add each one to a playlist. Pull-to-refresh and load-more call
 * presenter.httpData with page and pageNum, and LikePresenter answers through setList, which
 * replaces the list on page 1 and appends to it on later pages before handing it to
 * LikeListAdapter. Row taps come back through clickView. The row index is stored in storyPosition
 * or praise_id so that a later popup callback or the pOK response acts on the right row. Playback
 * goes through the VideoPlayManage singleton, which other screens share, so its queue may already
 * hold tracks from elsewhere.
 */
package com.dortator.pandastory.mvp.homepage.like;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.DownStory;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.bean.ItemLike;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.dialog.AddSinglePopupwindow;
import com.dortator.pandastory.dialog.ListenSinglePopupwindow;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.mvp.homepage.foundsingle.FoundSingleActivity;
import com.dortator.pandastory.mvp.homepage.like.adapter.LikeListAdapter;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LikeActivity extends BaseMvpActivity<LikebooView, LikePresenter> implements
        LikebooView, ListenSinglePopupwindow.IListenSing {


    @BindView(R.id.rcv_list)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    private LikeListAdapter likeListAdapter;
    /**
     * Starts empty and is handed to the adapter at construction, but setList replaces this
     * reference on page 1, so the adapter is kept in step through setData rather than through the
     * original list.
     */
    private List<HomeList> homeLists = new ArrayList<>();
    private AddSinglePopupwindow popupwindow;
    /**
     * Set only when a row's settings icon is tapped. The download branch and both add-to-playlist
     * callbacks read it, so they always act on the row whose popup was opened last.
     */
    private int storyPosition;

    private ListenSinglePopupwindow singlePopupwindow;
    /**
     * Row index of the most recent praise request. pOK toggles whichever row this holds when the
     * response arrives, so a second tap before the first reply makes both replies toggle the later
     * row.
     */
    private int praise_id = 0;

    @Override
    protected int initViewId() {
        return R.layout.activity_like;
    }

    @Override
    public LikePresenter initPresenter() {
        return new LikePresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        if (tv_tittle != null)
            tv_tittle.setText("猜你喜欢");
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes setList replace the list instead of appending the first
                // page again.
                page = 1;
                presenter.httpData(UserDatas.getInstance().getUser_id(), page, pageNum);
                // The refresh indicator is closed as soon as the request is sent, not when the
                // response arrives.
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page counter moves forward before the request and is never rolled back.
                // After a failed load-more, setList(null) shows the no-more-data toast and the
                // next load-more asks for the page after that one.
                page++;
                presenter.httpData(UserDatas.getInstance().getUser_id(), page, pageNum);
                refreshLayout.finishLoadmore();
            }
        });

        likeListAdapter = new LikeListAdapter(this, homeLists, this);
        recyclerView.setAdapter(likeListAdapter);
        // First load uses page 1 with 30 items, so setList replaces the initial empty list.
        presenter.httpData(UserDatas.getInstance().getUser_id(), page, pageNum);

        // Option 0 opens the playlist chooser built from the playlists cached in UserDatas. Option
        // 1 builds a DownStory from the row at storyPosition and starts a download.
        popupwindow = new AddSinglePopupwindow(this, new AddSinglePopupwindow.IListenSing() {
            @Override
            public void onClick(int possion) {
                if (possion == 0) {// 加入单曲
                    // Passing this activity as the listener routes the chooser's taps to
                    // onClick(View, int) below.
                    singlePopupwindow = new ListenSinglePopupwindow(LikeActivity.this, LikeActivity.this, UserDatas.getInstance().getItemLikes());
                    singlePopupwindow.showSharePopup(tv_tittle);
                } else if (possion == 1) {//下载
                    HomeList home = homeLists.get(storyPosition);
                    DownStory downStory = new DownStory();
                    downStory.setImgUrl(home.getProCover());
                    downStory.setNetUrl(home.getProPath());
                    downStory.setStoryAuthor(home.getNickname());
                    downStory.setStoryName(home.getProName());
                    // An empty or null proId becomes id 0. Any other text must parse as a long, or
                    // Long.valueOf throws.
                    downStory.setStroyId( Long.valueOf(StringUtil.isEmpty(home.getProId())?"0":home.getProId()));
                    UserDatas.getInstance().downloadFile(LikeActivity.this, downStory);
                    if (popupwindow != null)
                        popupwindow.dismiss();
                }
            }
        });
        // Fetches the user's playlists so that LikePresenter stores them in UserDatas before the
        // chooser is opened. If the reply has not arrived yet, the chooser shows whatever
        // UserDatas already held.
        presenter.httpLiserSingleList(UserDatas.getInstance().getUser_id());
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
     * Pages are 1-based, and each request asks for pageNum items.
     */
    private int page = 1;
    private int pageNum = 30;

    /**
     * Fetched from the singleton on the first play or open tap.
     */
    private VideoPlayManage videoPlayManage;

    //点击事件
    @Override
    public void clickView(View view, int position) {
        switch (view.getId()) {
            case R.id.iv_play:
                if (videoPlayManage == null)
                    videoPlayManage = VideoPlayManage.getInstens();
                HomeList list = homeLists.get(position);
                // Only when the player is running and this row is flagged as playing does the tap
                // toggle pause. Any other case starts this row's track.
                if (videoPlayManage.isPlay() && list.isIsplay()) {// 暂停或者播放
                    videoPlayManage.playOrPause((ImageView) view,2);
                } else {
                    String propath = list.getProPath();
                    // A row without an audio path does nothing when tapped.
                    if (propath != null && !"".equals(propath)) {
                        List<PlayingList> playingLists = new ArrayList<>();
                        playingLists.add(new PlayingList(propath, list.getProName(), list.getNickname(), list.getProCover(),list.getProId()));
                        // When something else is already playing, this track is appended to the
                        // player's queue and the position is set to size minus 2. nextMusic then
                        // steps forward by one onto the appended track. For example, with 5 tracks
                        // after the add, the position becomes 3 and nextMusic plays index 4.
                        if (videoPlayManage.isPlay()) {// 在那个列表播放的
                            videoPlayManage.getUrls().addAll(playingLists);
                            videoPlayManage.setPossion(videoPlayManage.getUrls().size()-2);
                            videoPlayManage.nextMusic();
                            likeListAdapter.notifyDataSetChanged();
                        } else {// 在这个界面播放
                            // Nothing is playing, so this activity becomes the player's host and
                            // starts a one-track list at index 0.
                            videoPlayManage.setActivity(this);
                            videoPlayManage.init(null, null, this);
                            videoPlayManage.start(this, playingLists, 0, true);
                            ((ImageView) view).setImageResource(R.mipmap.pause);
                            // The adapter is refreshed after a delay rather than at once; see
                            // notifyData.
                            notifyData();
                        }
                    }
                }
                break;
            case R.id.iv_pic:// 图片播放列表
            case R.id.tv_production_msg:
            case R.id.rl_sotryAll:
            case R.id.tv_production_name:
                // Tapping the cover, name or row first loads the whole list into the player queue,
                // then opens PlaySongActivity with this row's id. Rows with no id do neither.
                String proid = homeLists.get(position).getProId();
                if (proid != null && !"".equals(proid)) {
                    addList();
                    Bundle bundle = new Bundle();
                    bundle.putString("proid", proid);
                    openActivity(PlaySongActivity.class, bundle);
                }
                break;
            case R.id.ci_user_pic:
            case R.id.ll_pic_all:
                // Stays 0 if memberId is null or not numeric, because the exception is swallowed,
                // and 0 means no navigation happens.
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
            case R.id.iv_play_setting:
                if (popupwindow != null) {
                    // The row must be recorded before the popup opens, because the popup's
                    // callbacks read storyPosition.
                    storyPosition = position;
                    popupwindow.showSharePopup(view);
                }
                break;
            case R.id.ll_praise:
                praise_id = position;
                String proID = homeLists.get(position).getProId();
                if (proID != null && !"".equals(proID)) {
                    // Sent only when the row has an id. The counter shown on screen changes only
                    // in pOK, after the server accepts the request.
                    presenter.httpPraise(UserDatas.getInstance().getUser_id(), proID);
                }
                break;
        }
    }

    /**
     * Rebuilds paths from every row, including rows with an empty audio path, and passes the list
     * to VideoPlayManage.addMusic. Nothing happens if the list is empty.
     */
    private void addList() {
        if (homeLists != null && homeLists.size() != 0) {
            paths.clear();
            for (int i = 0; i < homeLists.size(); i++) {
                paths.add(new PlayingList(homeLists.get(i).getProPath(), homeLists.get(i).getProName(), homeLists.get(i).getNickname(), homeLists.get(i).getProCover(), homeLists.get(i).getProId()));
            }
            if (paths.size() > 0) {
                if (videoPlayManage == null)
                    videoPlayManage = VideoPlayManage.getInstens();
                videoPlayManage.addMusic(paths);
            }
        }
    }

    /**
     * Sleeps 2000 ms on a background thread, then posts message 0 to handler. The adapter refresh
     * itself then runs on the main thread, where view changes must happen.
     */
    private void notifyData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity,
     * which is the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                likeListAdapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Reused buffer that addList clears and refills on each call.
     */
    List<PlayingList> paths = new ArrayList<>();

    @Override
    public void setList(List<HomeList> homeLists) {
        if (homeLists == null) {
            if (page != 1) {
                ToastUtils.showToast("没有更多数据了!");
            }
        } else {
            if (page == 1) {
                // The presenter's list is kept as it is, not copied, and becomes the backing list
                // that later pages are appended to.
                this.homeLists = homeLists;
            } else {
                this.homeLists.addAll(homeLists);
            }
            likeListAdapter.setData(this.homeLists);
        }
    }

    @Override
    public void setLikeList(List<ItemLike> itemLikes) {
    }

    @Override
    public void addOK() {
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
        int status = homeLists.get(praise_id).getThumbStatus();
        if (status == 0) {
            homeLists.get(praise_id).setThumbStatus(1);
            int num = Integer.valueOf(homeLists.get(praise_id).getThumbsCount());
            homeLists.get(praise_id).setThumbsCount( (num + 1 ) + "");
        } else if (status == 1) {
            homeLists.get(praise_id).setThumbStatus(0);
            int num = Integer.valueOf(homeLists.get(praise_id).getThumbsCount());
            homeLists.get(praise_id).setThumbsCount( (num - 1 ) + "");
        }

        likeListAdapter.setData(homeLists);
    }

    //添加单曲
    @Override
    public void onClick(View view, int possion) {
        if (view.getId() == R.id.search_block_t) {
            if (possion == -1) {
                Bundle bundle = new Bundle();
                bundle.putString("proId", homeLists.get(storyPosition).getProId());
                openActivity(FoundSingleActivity.class, bundle);
            }
        } else if (view.getId() == R.id.search_block) {
            List<ItemLike> stories = UserDatas.getInstance().getItemLikes();
            if (stories != null && stories.size() > 0) {
                // The index is applied to the list read again from UserDatas, which is the same
                // cache the chooser was built from, unless a newer httpLiserSingleList reply has
                // replaced it since.
                String singleID = stories.get(possion).getId();
                String storyID = homeLists.get(storyPosition).getProId();

                presenter.httpAddSingle(singleID, storyID);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are logged in matching pairs from onResume and onPause under the same
        // UMUtils.like key.
        MobclickAgent.onPageStart(UMUtils.like);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UMUtils.like);
        MobclickAgent.onPause(this);
    }
}
