/*
 * Shows the locally stored play history as a list with per-row play, details and more actions,
 * plus a batch mode for selecting, deleting, downloading and adding rows to a user list. On start,
 * records older than seven days are deleted from the LitePal table and the rest are loaded into
 * playingLists, which the adapter, click handlers and dialog callback all share and change in
 * place. Playback goes through the shared VideoPlayManage instance; row icons are recomputed from
 * its current URL and playing flag on every bind, and notifyData redraws them two seconds after
 * each playback action. Clearing and deleting are carried out in onDismiss, which this class hands
 * to MyDialog as its callback, with label 1 or 2.
 */
package com.dortator.pandastory.mvp.mine.recently_played;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.DownStory;
import com.dortator.pandastory.bean.ItemLike;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.dialog.AddSinglePopupwindow;
import com.dortator.pandastory.dialog.ListenSinglePopupwindow;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.mvp.homepage.foundsingle.FoundSingleActivity;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.network.DownStoryUtil;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.PermissionsUtils;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Serves as both the MVP view for RecentlyPlayedPersenter and the MyDialog callback, so
 * confirmation dialogs route their result back to onDismiss here.
 */
public class RecentlyPlayedActivity extends BaseMvpActivity<IRecentlyPlayedView, RecentlyPlayedPersenter> implements IRecentlyPlayedView, MyDialog.IMyDialog {

    @BindView(R.id.iv_topRight)
    ImageView iv_topRight;
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.tv_topRight)
    TextView tv_topRight;
    @BindView(R.id.rcv_played)
    RecyclerView rcv_played;
    @BindView(R.id.v_line)
    View v_line;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.cb_selectAll)
    CheckBox cb_selectAll;

    /**
     * Backing list shared by the adapter and every handler; rows are removed from it in place on
     * delete, and the select and play-state flags are set on these same objects, which the adapter
     * receives through setData.
     */
    private List<PlayingList> playingLists;
    private BaseRecyclerAdapter<PlayingList> playAdapter;
    //判断是否为批量管理
    private boolean isVisibility = false;
    //行点击同步全选框时为true，全选监听不处理
    private boolean isSyncingSelectAll = false;
    /**
     * Shared player; its getNowUrl and isPlay values decide each row's icon.
     */
    private VideoPlayManage videoPlayManage;
    private AddSinglePopupwindow popupwindow;
    private ListenSinglePopupwindow singlePopupwindow;
    /**
     * rl_play is shown in normal mode and rl_menu in batch mode; the iv_menu click and clickFinish
     * swap the two.
     */
    private RelativeLayout rl_play, rl_menu;
    /**
     * Set once playback is started from this screen; clearing the history stops the player only
     * when this is true.
     */
    private boolean isPlayThisPage = false;
    /**
     * Toggle state of the play-all button; a row's own play button resets it to false.
     */
    private boolean isPlayAll = false;
    private PermissionsUtils permissionsUtils;

    /**
     * Row index recorded when a row's more button is tapped, read later by the popup callbacks to
     * choose the record to add or download.
     */
    private int clickPosition = 0;

    @Override
    protected int initViewId() {
        return R.layout.activity_recently_played;
    }

    @Override
    public RecentlyPlayedPersenter initPresenter() {
        return new RecentlyPlayedPersenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        videoPlayManage = VideoPlayManage.getInstens();
        // Registers this activity with the shared player before any row can start playback.
        videoPlayManage.init(null, null, this);
        permissionsUtils = new PermissionsUtils(this);
        // Header texts: the title, the label shown in batch mode to leave it, and the delete icon
        // that triggers clear-all.
        tv_tittle.setText("最近播放");
        tv_topRight.setText("完成");
        iv_topRight.setImageResource(R.mipmap.delete);
        iv_topRight.setVisibility(View.VISIBLE);
        rl_play = (RelativeLayout) findViewById(R.id.rl_play);
        rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
        // The popup and the adapter must exist before setData and the select-all listener below
        // use them.
        initPopup();
        initRecyclerView();
        // Cutoff is now minus 7*24*60*60*1000 = 604,800,000 ms, i.e. seven days; the product fits
        // in an int, so it does not overflow before being subtracted from the long.
        long time = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000;
        // The cutoff is bound as a string argument to the LitePal where clause, so rows older than
        // seven days leave storage before the list is read.
        DataSupport.deleteAll(PlayingList.class, "time < ?", time + "");
        playingLists = DataSupport.findAll(PlayingList.class);
        // An empty history hides the list, both bars and the clear icon and shows ll_content
        // instead; the loop and setData below still run on the empty list.
        if (ArrayUtil.isEmpty(playingLists)) {
            iv_topRight.setVisibility(View.GONE);
            rcv_played.setVisibility(View.GONE);
            rl_play.setVisibility(View.GONE);
            rl_menu.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
        }
        // Stored play states are reset; the real state is recomputed from the player on each bind.
        for (PlayingList play : playingLists) {
            play.setPlayState(0);
        }
        playAdapter.setData(playingLists);

        //选择全部的事件
        cb_selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking or unchecking applies the same flag to every row. This listener also
                // fires on programmatic setChecked calls, except while a row tap syncs the box.
                if (isSyncingSelectAll) {
                    return;
                }
                for (PlayingList play : playingLists) {
                    if (isChecked) {
                        play.setSelect(1);
                    } else {
                        play.setSelect(0);
                    }
                }
                playAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the adapter whose convert binds one PlayingList per row and attaches click handlers
     * that close over that row's record and position.
     */
    public void initRecyclerView() {
        RecyManager.setBase(this, rcv_played, 0);
        playAdapter = new BaseRecyclerAdapter<PlayingList>(this, R.layout.item_recently_played) {
            @Override
            public void convert(BaseRecyclerHolder holder, PlayingList play, int position, boolean isScrolling) {
                holder.setText(R.id.tv_opusName, play.getSongName());
                holder.setText(R.id.tv_author, play.getUserName());
                ImageView iv_photo = holder.getView(R.id.iv_photo);
                // The cover image loads through Glide, falling back to the logo on error.
                Glide.with(RecentlyPlayedActivity.this).load(play.getImag()).error(R.mipmap.logo).into(iv_photo);
                // Select markers are visible only in batch mode.
                if (isVisibility) {
                    holder.setViewVisible(R.id.iv_select, View.VISIBLE);
                } else {
                    holder.setViewVisible(R.id.iv_select, View.GONE);
                }

                if (play.getSelect() == 1) {
                    holder.setImageResource(R.id.iv_select, R.mipmap.checked);
                } else {
                    holder.setImageResource(R.id.iv_select, R.mipmap.unchecked);
                }
                // A row counts as playing only when its path equals the player's current URL and
                // the player reports playing; a paused current track and every other track get
                // state 0 and the grey play icon.
                String url = videoPlayManage.getNowUrl();
                if (url != null && url.equals(play.getPath())) {
                    if (videoPlayManage.isPlay()) {
                        play.setPlayState(1);
                    } else {
                        play.setPlayState(0);
                    }
                } else {
                    play.setPlayState(0);
                }
                if (play.getPlayState() == 1) {
                    holder.setImageResource(R.id.iv_play, R.mipmap.pause);
                } else {
                    holder.setImageResource(R.id.iv_play, R.mipmap.play_gray);
                }

                holder.getView(R.id.iv_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling one row rescans the whole list: the box ends up checked only if
                        // no row has select 0, e.g. three of three selected checks it, two of
                        // three unchecks it.
                        if (play.getSelect() == 1) {
                            play.setSelect(0);
                        } else {
                            play.setSelect(1);
                        }
                        playAdapter.notifyDataSetChanged();
                        boolean isSelectAll = true;
                        for (PlayingList play : playingLists) {
                            if (play.getSelect() == 0) {
                                isSelectAll = false;
                                break;
                            }
                        }
                        // Raising the flag around setChecked keeps the select-all listener from
                        // copying the box state onto every row, which would undo a partial
                        // selection.
                        isSyncingSelectAll = true;
                        if (isSelectAll) {
                            cb_selectAll.setChecked(true);
                        } else {
                            cb_selectAll.setChecked(false);
                        }
                        isSyncingSelectAll = false;
                    }
                });
                holder.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored because the AddSinglePopupwindow callback receives only a type,
                        // not a row.
                        clickPosition = position;
                        popupwindow.showSharePopup(v);
                    }
                });


                ImageView ivplay = holder.getView(R.id.iv_play);
                ivplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starting from a row cancels play-all and marks every row stopped before
                        // the player decides the new state.
                        isPlayThisPage = true;
                        isPlayAll = false;
                        for (PlayingList play : playingLists) {
                            play.setPlayState(0);
                        }
                        // Playing or paused (a stopped player has no current track)
                        if (videoPlayManage.isPlay() || videoPlayManage.getNowUrl() != null) {//如果在播放
                            String url = videoPlayManage.getNowUrl();
                            if (url != null && url.equals(play.getPath())) {//是当前播放或暂停的歌曲
                                // Same track: playOrPause toggles it, given the tapped icon; if it
                                // ends up paused, the play-all icon is reset too.
                                videoPlayManage.playOrPause((ImageView) v, 2);
                                if (!videoPlayManage.isPlay()) {
                                    iv_play.setImageResource(R.mipmap.player);
                                    notifyData();
                                }
                            } else {//播放其它的
                                // Another track: a one-element list is built so the player queues
                                // only this row, starting at index 0.
                                videoPlayManage.setActivity(RecentlyPlayedActivity.this);
                                List<PlayingList> playingLists = new ArrayList<>();
                                playingLists.add(play);
                                videoPlayManage.start(RecentlyPlayedActivity.this, playingLists, 0, true);
                                notifyData();
                            }
                        } else {
                            // Player idle: the same one-row start, and the tapped icon switches to
                            // pause at once instead of waiting for the delayed redraw.
                            videoPlayManage.setActivity(RecentlyPlayedActivity.this);
                            List<PlayingList> playingLists = new ArrayList<>();
                            playingLists.add(play);
                            videoPlayManage.start(RecentlyPlayedActivity.this, playingLists, 0, true);
                            ((ImageView) v).setImageResource(R.mipmap.pause);
                            notifyData();
                        }
                    }
                });

                //跳转到播放详情界面
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows without a product id open nothing; otherwise the id is passed as
                        // proid to PlaySongActivity.
                        String proid = playingLists.get(position).getId_prod();
                        if (proid != null && !"".equals(proid)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("proid", proid);
                            openActivity(PlaySongActivity.class, bundle);
                        }

                    }
                });
            }
        };
        rcv_played.setAdapter(playAdapter);
        playAdapter.onAttachedToRecyclerView(rcv_played);
    }

    /**
     * Waits 2000 ms on a new background thread, then sends message 0 so the redraw runs on the
     * main thread after the player has had time to change state; each call starts its own thread.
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
     * Created on the main thread, so message 0 is handled on the UI thread: it rebinds all rows
     * and resets the play-all icon when nothing is playing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                playAdapter.notifyDataSetChanged();
                if (!videoPlayManage.isPlay()) {
                    iv_play.setImageResource(R.mipmap.player);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the per-row more menu: type 0 opens the list picker for the record at clickPosition,
     * type 1 downloads that record.
     */
    private void initPopup() {
        popupwindow = new AddSinglePopupwindow(this, new AddSinglePopupwindow.IListenSing() {
            @Override
            public void onClick(int type) {
                if (type == 0) {
                    singlePopupwindow = new ListenSinglePopupwindow(RecentlyPlayedActivity.this, new ListenSinglePopupwindow.IListenSing() {
                        @Override
                        public void onClick(View view, int possion) {
                            // search_block_t with position -1 opens FoundSingleActivity with this
                            // record's product id under proId; search_block uses the position as
                            // an index into the user's lists.
                            if (view.getId() == R.id.search_block_t) {
                                if (possion == -1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("proId", playingLists.get(clickPosition).getId_prod());
                                    openActivity(FoundSingleActivity.class, bundle);
                                }
                            } else if (view.getId() == R.id.search_block) {
                                List<ItemLike> stories = UserDatas.getInstance().getItemLikes();
                                // Nothing happens when the user has no lists.
                                if (stories != null && stories.size() > 0) {
                                    String muziklandId = stories.get(possion).getId();
                                    // Adds only the record at clickPosition, unlike the batch
                                    // path, which passes the whole list.
                                    presenter.addHear(muziklandId, playingLists.get(clickPosition));
                                    if (singlePopupwindow != null) {
                                        singlePopupwindow.dismiss();
                                    }
                                }
                            }
                        }
                    }, UserDatas.getInstance().getItemLikes());
                    // The picker is anchored to the title view, and the more popup is dismissed
                    // once it is shown.
                    singlePopupwindow.showSharePopup(tv_tittle);
                    if (popupwindow != null) {
                        popupwindow.dismiss();
                    }
                } else if (type == 1) {
                    //下载
                    if (permissionsUtils.storage()) {
                        DownStory downStory = new DownStory();
                        downStory.setImgUrl(playingLists.get(clickPosition).getImag());
                        downStory.setNetUrl(playingLists.get(clickPosition).getPath());
                        downStory.setStoryAuthor(playingLists.get(clickPosition).getUserName());
                        downStory.setStoryName(playingLists.get(clickPosition).getSongName());
                        // An empty product id is stored as story id 0; any other value is parsed
                        // with Long.valueOf.
                        downStory.setStroyId(Long.valueOf(StringUtil.isEmpty(playingLists.get(clickPosition).getId_prod()) ? "0" : playingLists.get(clickPosition).getId_prod()));
                        // Only success is reported, by toast; the progress and failure callbacks
                        // do nothing.
                        DownStoryUtil.download(RecentlyPlayedActivity.this, downStory, new DownStoryUtil.DownloadListener() {
                            @Override
                            public void onDownloadSuccess(int id) {
                                ToastUtils.showToast("下载完成");
                            }

                            @Override
                            public void onDownloading(int id, int progress) {

                            }

                            @Override
                            public void onDownloadFailed(int id) {

                            }
                        });
                        if (popupwindow != null) {
                            popupwindow.dismiss();
                        }
                    } else {
                        ToastUtils.showToast("请先打开存储权限");
                    }
                }
            }
        });
    }

    /**
     * Dispatches header and bottom-bar clicks, bound by Butter Knife to the listed ids.
     */
    @OnClick({R.id.iv_back, R.id.iv_topRight, R.id.tv_topRight, R.id.iv_play, R.id.iv_menu, R.id.tv_download, R.id.tv_delete, R.id.tv_addHear})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
                isPlayThisPage = true;
                // Play-all toggles: on, it starts the whole history from index 0 and shows the
                // stop icon; off, it stops the player and restores the play icon; both schedule
                // the delayed row redraw.
                isPlayAll = !isPlayAll;
                if (isPlayAll) {
                    iv_play.setImageResource(R.mipmap.stop_all);
                    videoPlayManage.start(this, playingLists, 0, true);
                } else {
                    iv_play.setImageResource(R.mipmap.player);
                    videoPlayManage.stop();
                }
                notifyData();
                break;
            case R.id.iv_menu:
                // Entering batch mode swaps the bars, hides the clear icon, shows the done label
                // and clears every selection before rows redraw with markers.
                rl_play.setVisibility(View.GONE);
                rl_menu.setVisibility(View.VISIBLE);
                v_line.setVisibility(View.GONE);
                iv_topRight.setVisibility(View.GONE);
                rcv_played.setBackgroundResource(R.drawable.layout_background);
                tv_topRight.setVisibility(View.VISIBLE);
                for (PlayingList play : playingLists) {
                    play.setSelect(0);
                }
                isVisibility = true;
                playAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_delete:
                // Asks for confirmation with label 2 only when at least one row is selected; the
                // removal itself happens in onDismiss.
                boolean isSelect = false;
                for (PlayingList play : playingLists) {
                    if (play.getSelect() == 1) {
                        isSelect = true;
                        break;
                    }
                }
                if (isSelect) {
                    new MyDialog(this, this, 2).showDialog("确定要删除选中的收听记录？");
                }
                break;
            case R.id.tv_download:
                // Checks permission first, then builds one DownStory per selected row and hands
                // the list to downloadList; with no selection nothing is sent.
                if (permissionsUtils.storage()) {
                    boolean isSelectDownload = false;
                    for (PlayingList play : playingLists) {
                        if (play.getSelect() == 1) {
                            isSelectDownload = true;
                            break;
                        }
                    }
                    if (isSelectDownload) {
                        List<DownStory> downStoryList = new ArrayList<>();
                        for (PlayingList play : playingLists) {
                            if (play.getSelect() == 1) {
                                DownStory downStory = new DownStory();
                                downStory.setImgUrl(play.getImag());
                                downStory.setNetUrl(play.getPath());
                                downStory.setStoryAuthor(play.getUserName());
                                downStory.setStoryName(play.getSongName());
                                // The product id goes through Double and then longValue, so for
                                // example "12" and "12.0" both give 12, and an empty id gives 0.
                                downStory.setStroyId(Double.valueOf(StringUtil.isEmpty(play.getId_prod()) ? "0" : play.getId_prod()).longValue());
                                downStoryList.add(downStory);
                            }
                        }
                        DownStoryUtil.downloadList(this, downStoryList);
                    }
                } else {
                    ToastUtils.showToast("请先打开存储权限");
                }
                break;
            case R.id.tv_topRight:
                clickFinish();
                break;
            case R.id.tv_addHear:
                // Opens the picker only when something is selected; choosing a list passes the
                // whole playingLists, not just the selected rows, to presenter.addHear.
                boolean isSelectAdd = false;
                for (PlayingList play : playingLists) {
                    if (play.getSelect() == 1) {
                        isSelectAdd = true;
                        break;
                    }
                }
                if (isSelectAdd) {
                    singlePopupwindow = new ListenSinglePopupwindow(this, new ListenSinglePopupwindow.IListenSing() {
                        @Override
                        public void onClick(View view, int possion) {
                            if (view.getId() == R.id.search_block_t) {
                                if (possion == -1) {
                                    Bundle bundle = new Bundle();
                                    // Here proId comes from presenter.getStroriesId over the whole
                                    // list, not from one record.
                                    bundle.putString("proId", presenter.getStroriesId(playingLists));
                                    openActivity(FoundSingleActivity.class, bundle);
                                }
                            } else if (view.getId() == R.id.search_block) {
                                List<ItemLike> stories = UserDatas.getInstance().getItemLikes();
                                if (stories != null && stories.size() > 0) {
                                    String muziklandId = stories.get(possion).getId();
                                    presenter.addHear(muziklandId, playingLists);
                                    if (singlePopupwindow != null) {
                                        singlePopupwindow.dismiss();
                                    }
                                    // Runs after addHear returns, so selection flags are cleared
                                    // only after the presenter has been handed the list.
                                    clickFinish();
                                }
                            }

                        }
                    }, UserDatas.getInstance().getItemLikes());
                    singlePopupwindow.showSharePopup(tv_tittle);

                }
                break;
            case R.id.iv_topRight:
                // Clearing all history asks for confirmation with label 1, handled in onDismiss.
                new MyDialog(this, this, 1).showDialog("确定要清空收听记录？");
                break;


        }
    }

    /**
     * Leaves batch mode: restores the normal bars, shows the clear icon only if rows remain, and
     * clears every selection.
     */
    private void clickFinish() {
        rl_play.setVisibility(View.VISIBLE);
        rl_menu.setVisibility(View.GONE);
        v_line.setVisibility(View.VISIBLE);
        rcv_played.setBackgroundColor(getResources().getColor(R.color.white));
        tv_topRight.setVisibility(View.GONE);
        if (ArrayUtil.isEmpty(playingLists)) {
            iv_topRight.setVisibility(View.GONE);
        } else {
            iv_topRight.setVisibility(View.VISIBLE);
        }
        for (PlayingList play : playingLists) {
            play.setSelect(0);
        }
        // If the box was checked, unchecking it fires its listener, which again sets every row to
        // 0 and notifies the adapter.
        cb_selectAll.setChecked(false);
        isVisibility = false;
        playAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(int lable) {
        if (lable == 1) {

            // Storage is wiped first; the player is stopped only if playback was started from this
            // screen, so audio started elsewhere keeps running.
            DataSupport.deleteAll(PlayingList.class);
            if (isPlayThisPage) {
                videoPlayManage.stop();
            }
            playingLists.clear();
            playAdapter.setData(playingLists);
            iv_topRight.setVisibility(View.GONE);
            rcv_played.setVisibility(View.GONE);
            rl_play.setVisibility(View.GONE);
            rl_menu.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
        } else if (lable == 2) {

            // Selected rows are deleted from storage by path and removed from the list in place;
            // i-- re-checks the slot the next element shifts into, so adjacent selected rows at 1
            // and 2 are both removed.
            for (int i = 0; i < playingLists.size(); i++) {
                PlayingList play = playingLists.get(i);
                if (play.getSelect() == 1) {
                    DataSupport.deleteAll(PlayingList.class, "path = ?", play.getPath());
                    playingLists.remove(i);
                    i--;
                }
            }
            // Runs before the empty check, because clickFinish re-shows rl_play and v_line, which
            // the block below must hide again when no rows remain.
            clickFinish();
            if (ArrayUtil.isEmpty(playingLists)) {
                iv_topRight.setVisibility(View.GONE);
                rcv_played.setVisibility(View.GONE);
                rl_play.setVisibility(View.GONE);
                rl_menu.setVisibility(View.GONE);
                v_line.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
            }
            // Hands the trimmed list back to the adapter.
            playAdapter.setData(playingLists);
        }
    }
}
