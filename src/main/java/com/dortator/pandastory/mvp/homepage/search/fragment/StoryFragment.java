/*
 * Shows story search results in a pull-to-refresh list and reacts to taps on its rows. Rows arrive
 * through setData, and StoryAdapter reports taps to onClick, which branches on the tapped view id.
 * A tap can like a story, open the author's profile, open the story page, play or pause it, or
 * open a row menu. The menu reads storyPosition, which onClick sets just before showing it, and
 * then either adds the story to a saved list or downloads it. Refresh and load-more ask the
 * OnRefresh callback with 1, and setData or offMoreLoad turn paging off. Playback goes through the
 * shared VideoPlayManage instance, which is set up on the first story or play tap.
 */
package com.dortator.pandastory.mvp.homepage.search.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.DownStory;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.bean.ItemLike;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.dialog.AddSinglePopupwindow;
import com.dortator.pandastory.dialog.ListenSinglePopupwindow;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.mvp.homepage.foundsingle.FoundSingleActivity;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.mvp.homepage.search.OnClinck;
import com.dortator.pandastory.mvp.homepage.search.SearchActivity;
import com.dortator.pandastory.mvp.homepage.search.adapte.StoryAdapter;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.OnRecyclerViewScrollListener;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks come only from the two-argument constructor; the no-argument one leaves onRefresh and
 * viewClenck null. The lint check for fragments with non-default constructors is suppressed for
 * that reason.
 */
@SuppressLint("ValidFragment")
public class StoryFragment extends Fragment implements OnClinck {
    private View view;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rcv_list;
    private StoryAdapter storyAdapter;
    /**
     * The rows on screen. It starts as the empty list given to the adapter, and setData replaces
     * it with the list the adapter draws, so click positions index the same rows the user sees.
     */
    private List<HomeList> manager = new ArrayList<>();
    private LinearLayout ll_content;

    /**
     * Row menu, built once in initView. Option 0 opens the saved-list picker and option 1
     * downloads the story.
     */
    private AddSinglePopupwindow popupwindow;
    /**
     * Saved-list picker. It is rebuilt each time option 0 is chosen and kept so addOK can close
     * it.
     */
    private ListenSinglePopupwindow singlePopupwindow;
    /**
     * Row the menu was opened for. Both menu options read it instead of receiving a position.
     */
    private int storyPosition;

    /**
     * Runs on the looper of the thread that creates the fragment. Message 0, sent by notifyData,
     * redraws every row.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                storyAdapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };
    private OnRefresh onRefresh;
    private ViewClenck viewClenck;
    /**
     * Shared player. It is fetched and initialized with this fragment's context on the first story
     * or play tap.
     */
    private VideoPlayManage videoPlayManage;

    public StoryFragment() {
    }

    @SuppressLint("ValidFragment")
    public StoryFragment(OnRefresh onRefresh, ViewClenck viewClenck) {
        this.onRefresh = onRefresh;
        this.viewClenck = viewClenck;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView looks up children of this view, so the view must be assigned first.
        view = inflater.inflate(R.layout.fragment_comprehensive, container, false);
        initView();
        return view;
    }

    private void initView() {
        rcv_list = (RecyclerView) view.findViewById(R.id.rcv_list);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Passing this fragment as the listener sends the adapter's row taps to onClick with the
        // row position.
        storyAdapter = new StoryAdapter(getContext(), manager, this);
        rcv_list.setAdapter(storyAdapter);

        popupwindow = new AddSinglePopupwindow(getActivity(), new AddSinglePopupwindow.IListenSing() {
            @Override
            public void onClick(int possion) {
                if (possion == 0) {
                    // The picker is built from the user's saved lists in UserDatas, and the
                    // search_block branch below indexes that same list with the row it gets.
                    singlePopupwindow = new ListenSinglePopupwindow(getActivity(), new ListenSinglePopupwindow.IListenSing() {
                        @Override
                        public void onClick(View view, int possion) {
                            // -1 on the header block creates a new list for the story; a row adds
                            // the story to that saved list through the search screen's presenter.
                            if (view.getId() == R.id.search_block_t) {
                                if (possion == -1) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("proId", manager.get(storyPosition).getProId());
                                    intent.putExtra("bundle", bundle);
                                    intent.setClass(getActivity(), FoundSingleActivity.class);
                                    startActivity(intent);
                                }
                            } else if (view.getId() == R.id.search_block) {
                                // Nothing is sent when the user has no saved lists. The host
                                // activity must be SearchActivity for the presenter call to reach
                                // it.
                                List<ItemLike> stories = UserDatas.getInstance().getItemLikes();
                                if (stories != null && stories.size() > 0) {
                                    ((SearchActivity) getActivity()).presenter.httpAddSingle(stories.get(possion).getId(), manager.get(storyPosition).getProId());
                                }
                            }
                        }
                    },UserDatas.getInstance().getItemLikes());
                    singlePopupwindow.showSharePopup(rcv_list);
                } else if (possion == 1) {
                    // Builds a download record from the row's cover, path, author and name. An
                    // empty proId becomes id 0, so "" gives 0L and "42" gives 42L. The menu closes
                    // once the download is handed to UserDatas.
                    HomeList home = manager.get(storyPosition);
                    DownStory downStory = new DownStory();
                    downStory.setImgUrl(home.getProCover());
                    downStory.setNetUrl(home.getProPath());
                    downStory.setStoryAuthor(home.getNickname());
                    downStory.setStoryName(home.getProName());
                    downStory.setStroyId(Long.valueOf(StringUtil.isEmpty(home.getProId()) ? "0" : home.getProId()));
                    UserDatas.getInstance().downloadFile(getActivity(), downStory);
                    if (popupwindow != null) {
                        popupwindow.dismiss();
                    }
                }
            }
        });

        // Asks for page 1 of category 1, ends the refresh animation right away without waiting for
        // data, and turns paging back on.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                onRefresh.refresh(1);
                refreshLayout.finishRefresh();
                refreshLayout.setEnableLoadmore(true);
            }
        });
        // Asks for the next page of category 1 and ends the load animation at once. setData or
        // offMoreLoad decide whether paging stays on.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                onRefresh.load(1);
                refreshLayout.finishLoadmore();
            }
        });

        // Reaching the bottom while paging is off shows the same toast as offMoreLoad.
        rcv_list.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onBottom() {
                if (!refreshLayout.isEnableLoadmore()) {
                    ToastUtils.showToast("全部加载完成");
                }
            }
        });
    }


    /**
     * Likes, the row menu and the avatar need a signed-in user, and a user id of 0 opens
     * LoginActivity instead. Opening a story and playing it work without signing in.
     */
    @Override
    public void onClick(View view, int postion) {
        long menberid;
        switch (view.getId()) {
            case R.id.ll_praise:
//                点赞处理;
                if (UserDatas.getInstance().getUser_id() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    HomeList homeList = null;
                    try {
                        homeList = manager.get(postion);
                    } catch (Exception e) {

                    }
                    // The like is reported through viewClenck, and then the row is updated on the
                    // spot. A count that does not parse counts as 0.
                    String proid = homeList.getProId();
                    viewClenck.praise(proid, 1);
                    int num = 0;
                    try {
                        num = Integer.valueOf(homeList.getThumbsCount());
                    } catch (Exception e) {

                    }
                    // Status 0 becomes 1 and the count rises, so "12" becomes "13". Status 1
                    // becomes 0 and the count falls but never below 0. Any other status leaves
                    // both values as they are.
                    if (homeList.getThumbStatus() == 0) {
                        homeList.setThumbStatus(1);
                        num++;
                    } else if (homeList.getThumbStatus() == 1) {
                        homeList.setThumbStatus(0);
                        if (num > 0) {
                            num--;
                        }
                    }
                    homeList.setThumbsCount("" + num);
                    storyAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_play_setting:
                if (UserDatas.getInstance().getUser_id() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (popupwindow != null) {
                        // The position is saved before the menu opens because the menu callbacks
                        // read it later.
                        storyPosition = postion;
                        popupwindow.showSharePopup(view);
                    }
                }
//                点击更多信息处理；
                break;
            case R.id.rl_all:
//                点击头像内容；
                if (UserDatas.getInstance().getUser_id() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The profile opens only when the member id parses to a non-zero number. A
                    // failed parse leaves it at 0, and nothing happens.
                    menberid = 0;
                    HomeList homeList = null;
                    try {
                        homeList = manager.get(postion);
                    } catch (Exception e) {

                    }
                    if (homeList != null) {
                        try {
                            menberid = Long.valueOf(homeList.getMemberId());
                        } catch (Exception e) {

                        }
                        if (menberid != 0) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putLong("menberid", menberid);
                            intent.putExtra("bundle", bundle);
                            intent.setClass(getActivity(), UserParticularsActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.rl_sotryAll:
            case R.id.tv_production_msg:
//                点击作品的详细信息；
                if (videoPlayManage == null) {
                    videoPlayManage = VideoPlayManage.getInstens();
                    videoPlayManage.init(null, null, getContext());
                }
                HomeList homeList = null;
                try {
                    homeList = manager.get(postion);
                } catch (Exception e) {

                }
                if (homeList != null) {
                    List<PlayingList> playingLists = videoPlayManage.getLists();
                    if (playingLists == null) {
                        playingLists = new ArrayList<>();
                    }
                    playingLists.add(0, new PlayingList(homeList.getProPath(), homeList.getProName(), homeList.getNickname(), homeList.getProCover(), homeList.getProId()));
                    videoPlayManage.addMusic(playingLists);
                    videoPlayManage.stop();
                    String proid = homeList.getProId();

                    // PlaySongActivity gets the id under the key "proid" inside the "bundle"
                    // extra, and it is not opened when the id is null or empty.
                    if (proid != null && !"".equals(proid)) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("proid", proid);
                        intent.putExtra("bundle", bundle);
                        intent.setClass(getActivity(), PlaySongActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_play:
                HomeList homeList1 = null;
                try {
                    homeList1 = manager.get(postion);
                } catch (Exception e) {

                }
                if (videoPlayManage == null) {
                    videoPlayManage = VideoPlayManage.getInstens();
                    videoPlayManage.init(null, null, getContext());
                }
                // Tapping the story that is already loaded toggles play and pause on the tapped
                // icon instead of queueing it again.
                String path = videoPlayManage.getNowUrl();
                if (path != null && path.equals(homeList1.getProPath())) {
                    videoPlayManage.playOrPause((ImageView) view, 2);
                } else {
                    if (homeList1 != null) {
                        List<PlayingList> playingLists = videoPlayManage.getLists();
                        if (playingLists == null) {
                            playingLists = new ArrayList<>();
                        }
                        playingLists.add(0, new PlayingList(homeList1.getProPath(), homeList1.getProName(), homeList1.getNickname(), homeList1.getProCover(), homeList1.getProId()));
                        videoPlayManage.addMusic(playingLists);
                        videoPlayManage.stop();
                        // If the player still reports playing after stop, the list is given again,
                        // the position is set two before the end of the URL list, and nextMusic is
                        // called. With 5 URLs the position becomes 3.
                        if (videoPlayManage.isPlay()) {
                            videoPlayManage.addMusic(playingLists);
                            videoPlayManage.setPossion(videoPlayManage.getUrls().size() - 2);
                            videoPlayManage.nextMusic();
                        } else {
                            // Otherwise playback starts at index 0, which is the story just put at
                            // the front, and the icon switches to pause at once.
                            videoPlayManage.start(getContext(), playingLists, 0, true);
                            ((ImageView) view).setImageResource(R.mipmap.pause);
                        }
                        // Rows are redrawn two seconds later so the other rows pick up the
                        // player's new state.
                        notifyData();
                    }
                }
                break;
        }
    }

    /**
     * Waits two seconds on a new background thread and then posts message 0, so the redraw happens
     * on the handler's thread and not the sleeping one.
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

    /** The story was added to the chosen list: both pickers close. */
    public void addOK() {
        ToastUtils.showToast("加入成功!");
        popupwindow.dismiss();
        if (singlePopupwindow != null) {
            singlePopupwindow.dismiss();
        }
    }

    /**
     * Turns paging off, for example when a page comes back empty. After this, every scroll to the
     * bottom repeats the same toast.
     */
    public void offMoreLoad() {
        refreshLayout.setEnableLoadmore(false);
        ToastUtils.showToast("全部加载完成");
    }

    /**
     * A list with fewer than 10 rows turns paging off. For 7 rows, paging goes off and the list
     * shows. An empty list shows the empty-state layout and keeps the old rows. Rows are replaced
     * only after the adapter exists, which means after onCreateView.
     */
    public void setData(List<HomeList> manager) {
        if (ArrayUtil.isEmpty(manager) || manager.size() < 10) {
            refreshLayout.setEnableLoadmore(false);
        }
        if (!ArrayUtil.isEmpty(manager) && storyAdapter != null) {
            this.manager = manager;
            ll_content.setVisibility(View.GONE);
            rcv_list.setVisibility(View.VISIBLE);
            storyAdapter.setData(manager);
        } else {
            ll_content.setVisibility(View.VISIBLE);
            rcv_list.setVisibility(View.GONE);
        }
    }
}
