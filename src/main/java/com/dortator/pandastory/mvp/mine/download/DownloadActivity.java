/*
 * Shows the stories saved on the device, lets the user play them, delete them or add them to a
 * listening list, and tracks a download that is still running. Records are read from the LitePal
 * table of DownStory rows, and duplicates by network URL are removed. Each remaining record
 * becomes a PlayingList row in the shared playingLists field, which the adapter, the play controls
 * and the delete paths all read and change. Playback goes through the VideoPlayManage singleton,
 * and row icons are recomputed from its current URL and state on every bind, so notifyData redraws
 * the list two seconds after a play or pause. Confirm dialogs and popups report back through
 * onDismiss, onDeleteAdd and onClick(View,int), keyed by label numbers and by clickPosition, which
 * a row's more button must set before those callbacks run.
 */
package com.dortator.pandastory.mvp.mine.download;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.dortator.pandastory.dialog.DeleteAddPopupwindow;
import com.dortator.pandastory.dialog.DownloadDialog;
import com.dortator.pandastory.dialog.ListenSinglePopupwindow;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.mvp.homepage.foundsingle.FoundSingleActivity;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.network.DownStoryUtil;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.PopupWindowUtil;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DownloadActivity extends BaseMvpActivity<IDownloadView, DownloadPresenter> implements IDownloadView, MyDialog.IMyDialog, ListenSinglePopupwindow.IListenSing, DeleteAddPopupwindow.IDeleteAdd {
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.tv_topRight)
    TextView tv_topRight;
    @BindView(R.id.rcv_played)
    RecyclerView rcv_played;
    private RelativeLayout rl_play, rl_menu;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.iv_topRight)
    ImageView iv_topRight;
    private BaseRecyclerAdapter<PlayingList> playAdapter;
    private List<PlayingList> playingLists = new ArrayList<>();
    /**
     * True while select mode is on; the adapter shows each row's checkbox only then.
     */
    private boolean isVisibility = false;
    /**
     * Set once this screen starts playback; clearing all downloads stops the player only when this
     * is true.
     */
    private boolean isPlayThisPage = false;
    /**
     * Toggled by the header play button; true while the whole list was started from there.
     */
    private boolean isPlayAll = false;
    /**
     * Adapter position of the row whose more button was last tapped; onDeleteAdd and
     * onClick(View,int) read the row at this index.
     */
    private int clickPosition = 0;
    private PopupWindow mPopupWindow;
    private DownloadDialog downloadDialog;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.cb_selectAll)
    CheckBox cb_selectAll;
    @BindView(R.id.v_line)
    View v_line;
    private ListenSinglePopupwindow singlePopupwindow;
    private VideoPlayManage videoPlayManage;
    /**
     * Raised around code-driven unchecks of cb_selectAll so its listener returns early and leaves
     * row selections alone.
     */
    private boolean isSyncingSelectAll = false;
    /**
     * Main-thread handler for the download progress loop: message 1 refreshes the dialog, and
     * message 2 reloads the list and closes the dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            if (type == 1) {
                // Clamped at 100 so the dialog never shows more than 100%.
                int progress = (int) ((DownStoryUtil.current / DownStoryUtil.total) * 100.0);
                if (progress > 100) {
                    progress = 100;
                }
                String tv_pro = progress + "%";
                // File counter text, e.g. the second of five files gives "2/5".
                String files = DownStoryUtil.now_file + "/" + DownStoryUtil.file_all;
                downloadDialog.setData(progress, tv_pro, files);
            } else if (type == 2) {
                // A finished download may have added records, so the list is rebuilt from the
                // database.
                initData();
                if (downloadDialog != null)
                    downloadDialog.dismmis();
            }
        }
    };
    /**
     * Polls once a second while DownStoryUtil reports files to fetch (file_all non-zero); once
     * file_all is zero it sends a single message 2 and stops rescheduling itself.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (DownStoryUtil.file_all != 0) {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
                mHandler.postDelayed(this, 1000);
            } else {
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);
            }
        }
    };

    @Override
    protected int initViewId() {
        return R.layout.activity_download;
    }

    @Override
    public DownloadPresenter initPresenter() {
        return new DownloadPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        tv_tittle.setText("我的下载");
        tv_topRight.setText("完成");
        iv_topRight.setImageResource(R.mipmap.delete);
        iv_topRight.setVisibility(View.VISIBLE);
        rl_play = (RelativeLayout) findViewById(R.id.rl_play);
        rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
        downloadDialog = new DownloadDialog(this);
        videoPlayManage = VideoPlayManage.getInstens();
        videoPlayManage.init(null, null, this);
        // initRecyclerView must run before initData, because initData hands its rows to
        // playAdapter.
        initRecyclerView();
        initData();
        // Checking or unchecking the box sets every row's select flag to 1 or 0 and redraws,
        // unless the change came from code that raised isSyncingSelectAll.
        cb_selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isSyncingSelectAll) {
                    return;
                }
                for (PlayingList play : playingLists
                ) {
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
     * Rebuilds playingLists from every DownStory record and switches between the list and the
     * empty view (ll_content).
     */
    private void initData() {
        playingLists.clear();
        List<DownStory> downStoryList = DataSupport.findAll(DownStory.class);
        if (ArrayUtil.isEmpty(downStoryList)) {
            rl_play.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
            rl_menu.setVisibility(View.GONE);
            rcv_played.setVisibility(View.GONE);
            iv_topRight.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
        } else {
            // Both branches hide rl_menu, so a reload leaves the select-mode bar hidden.
            rl_play.setVisibility(View.VISIBLE);
            v_line.setVisibility(View.GONE);
            rl_menu.setVisibility(View.GONE);
            rcv_played.setVisibility(View.VISIBLE);
            iv_topRight.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            // 删除网络地址重复的下载记录
            for (int i = 0; i < downStoryList.size(); i++) {
                // j walks from the end down to i+1, so removing entry j never shifts an entry not
                // yet compared. The earliest record with a given URL is kept and later ones are
                // deleted from the database too. E.g. A, B, A2 where A2 shares A's URL: A2 is
                // deleted, A and B stay. Records with an empty URL are never matched.
                for (int j = downStoryList.size() - 1; j > i; j--) {
                    if (!TextUtils.isEmpty(downStoryList.get(i).getNetUrl()) && downStoryList.get(i).getNetUrl().equals(downStoryList.get(j).getNetUrl())) {
                        downStoryList.get(j).delete();
                        downStoryList.remove(j);
                    }
                }
            }
            for (DownStory downStory : downStoryList) {
                // The story id is turned into a string by concatenation; the row click and the
                // add-to-list request later use it as the product id.
                PlayingList play = new PlayingList(downStory.getLocalUrl(), downStory.getStoryName(), downStory.getStoryAuthor(), downStory.getImgUrl(), downStory.getStroyId() + "");
                playingLists.add(play);
            }
            playAdapter.setData(playingLists);
        }
    }

    @Override
    protected void onResume() {
        // If a download is still running when the screen returns, the progress dialog is shown and
        // polling starts after one second.
        if (DownStoryUtil.file_all != 0) {
            if (downloadDialog == null) {
                downloadDialog = new DownloadDialog(this);
            }

            downloadDialog.showDialog();

            mHandler.postDelayed(progressRunnable, 1000);
        }
        super.onResume();
    }

    public void initRecyclerView() {
        RecyManager.setBase(this, rcv_played, 0);
        playAdapter = new BaseRecyclerAdapter<PlayingList>(this, R.layout.item_recently_played) {
            @Override
            public void convert(BaseRecyclerHolder holder, PlayingList play, int position, boolean isScrolling) {
                holder.setText(R.id.tv_opusName, play.getSongName());
                holder.setText(R.id.tv_author, play.getUserName());
                ImageView iv_photo = (ImageView) holder.getView(R.id.iv_photo);
                Glide.with(DownloadActivity.this).load(play.getImag()).error(R.mipmap.fengmian1).into(iv_photo);
                // The checkbox appears only in select mode.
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
                // The play icon is derived on every bind rather than kept. A row shows pause only
                // when its path equals the player's current URL and the player is playing; every
                // other row is reset to 0.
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
                        if (play.getSelect() == 1) {
                            play.setSelect(0);
                        } else {
                            play.setSelect(1);
                        }
                        playAdapter.notifyDataSetChanged();
                        // After a single toggle, the select-all box is kept in step. It is checked
                        // only when every row is selected. Unchecking it here skips its listener,
                        // so the other rows keep their selection.
                        boolean isSelectAll = true;
                        for (PlayingList play : playingLists
                        ) {
                            if (play.getSelect() == 0) {
                                isSelectAll = false;
                                break;
                            }
                        }
                        if (isSelectAll) {
                            cb_selectAll.setChecked(true);
                        } else {
                            isSyncingSelectAll = true;
                            cb_selectAll.setChecked(false);
                            isSyncingSelectAll = false;
                        }
                    }
                });
                holder.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the one captured when this row was bound.
                        clickPosition = position;
                        new DeleteAddPopupwindow(activity, DownloadActivity.this).showDeleteAddPopup(rl_content);
                    }
                });
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows with no id open nothing; otherwise PlaySongActivity gets the id
                        // under the key "proid".
                        String proid = play.getId_prod();
                        if (proid != null && !"".equals(proid)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("proid", proid);

                            openActivity(PlaySongActivity.class, bundle);
                        }
                    }
                });
                holder.getView(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks playback as started here and leaves play-all mode, so the header
                        // button goes back to its play icon.
                        isPlayThisPage = true;
                        isPlayAll = false;
                        iv_play.setImageResource(R.mipmap.player);

                        // All rows are reset before the player changes; the next redraw marks the
                        // right one again.
                        for (PlayingList playingList : playingLists) {
                            playingList.setPlayState(0);
                        }
                        // Playing or paused (a stopped player has no current track)
                        if (videoPlayManage.isPlay() || videoPlayManage.getNowUrl() != null) {
                            String url = videoPlayManage.getNowUrl();
                            // Tapping the track that is already playing or paused toggles it.
                            // Tapping any other row starts a one-item queue with just that track.
                            if (url != null && url.equals(play.getPath())) {
                                videoPlayManage.playOrPause((ImageView) v, 2);
                                if (!videoPlayManage.isPlay()) {

                                    iv_play.setImageResource(R.mipmap.player);
                                    // Redraws later so the row icons pick up the paused state.
                                    notifyData();

                                }
                            } else {
                                videoPlayManage.setActivity(DownloadActivity.this);
                                // A local list holding only this row, separate from the
                                // playingLists field.
                                List<PlayingList> playingLists = new ArrayList<>();
                                playingLists.add(play);
                                videoPlayManage.start(DownloadActivity.this, playingLists, 0, false);
                                notifyData();
                            }


                        } else {
                            videoPlayManage.setActivity(DownloadActivity.this);
                            List<PlayingList> playingLists = new ArrayList<>();
                            playingLists.add(play);
                            videoPlayManage.start(DownloadActivity.this, playingLists, 0, false);
                            ((ImageView) v).setImageResource(R.mipmap.pause);
                            notifyData();
                        }
                    }
                });
            }
        };
        rcv_played.setAdapter(playAdapter);
        playAdapter.onAttachedToRecyclerView(rcv_played);
    }

    /**
     * Waits two seconds on a new thread, then asks handler to redraw the rows, so the icons read
     * the player's state as it is by then. Each call starts its own thread and causes one redraw.
     */
    private void notifyData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

            }
        }).start();
    }

    @Override
    public void onDeleteAdd(int lable) {
        if (lable == 1) {
            PlayingList play = playAdapter.getData().get(clickPosition);
            videoPlayManage.deleteOnPath(play.getPath());
            DataSupport.deleteAll(DownStory.class, "localUrl = ?", play.getPath());
            File file = new File(play.getPath());
            file.delete();
            // Removed by value through equals, not by position.
            playingLists.remove(play);
            // The last deletion switches the screen to the empty view.
            if (ArrayUtil.isEmpty(playingLists)) {
                rl_play.setVisibility(View.GONE);
                v_line.setVisibility(View.GONE);
                rl_menu.setVisibility(View.GONE);
                rcv_played.setVisibility(View.GONE);
                iv_topRight.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
            }
            playAdapter.setData(playingLists);
        } else if (lable == 2) {
            singlePopupwindow = new ListenSinglePopupwindow(this, DownloadActivity.this, UserDatas.getInstance().getItemLikes());
            singlePopupwindow.showSharePopup(tv_tittle);

        }
    }

    private View getPopupWindowContentView(PlayingList play) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_more, null);
        contentView.findViewById(R.id.tv_download).setVisibility(View.GONE);
        contentView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayManage.deleteOnPath(play.getPath());
                DataSupport.deleteAll(DownStory.class, "localUrl = ?", play.getPath());
                File file = new File(play.getPath());
                file.delete();
                playingLists.remove(play);
                if (ArrayUtil.isEmpty(playingLists)) {
                    rl_play.setVisibility(View.GONE);
                    v_line.setVisibility(View.GONE);
                    rl_menu.setVisibility(View.GONE);
                    rcv_played.setVisibility(View.GONE);
                    iv_topRight.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
                }
                playAdapter.setData(playingLists);
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singlePopupwindow = new ListenSinglePopupwindow(DownloadActivity.this, DownloadActivity.this, UserDatas.getInstance().getItemLikes());
                singlePopupwindow.showSharePopup(tv_tittle);
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
            }
        });
        return contentView;
    }

    private void showPopupWindow(View anchorView, PlayingList play) {
        View contentView = getPopupWindowContentView(play);
        //绑定弹窗布局
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        //计算windowPos的位置
        int[] windowPos = PopupWindowUtil.calculatePopWindowPos(anchorView, contentView);

        int xOff = 20; // 可以自己调整偏移
        windowPos[0] -= xOff;
        // 设置显示的位置
        mPopupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, windowPos[0], windowPos[1]);
    }

    @OnClick({R.id.iv_back, R.id.iv_menu, R.id.tv_delete, R.id.tv_topRight, R.id.iv_topRight, R.id.iv_play})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
                isPlayThisPage = true;
                // The header button alternates: the first tap plays the whole list from its first
                // row, and the next tap stops the player.
                isPlayAll = !isPlayAll;
                if (isPlayAll) {
                    iv_play.setImageResource(R.mipmap.stop_all);
                    videoPlayManage.start(this, playingLists, 0, false);
                } else {
                    iv_play.setImageResource(R.mipmap.player);
                    videoPlayManage.stop();
                }
                notifyData();
                break;
            case R.id.iv_menu:
                // Enters select mode: the bottom menu replaces the play bar, all selections are
                // cleared, and each row shows its checkbox after the redraw.
                rl_play.setVisibility(View.GONE);
                rl_menu.setVisibility(View.VISIBLE);
                v_line.setVisibility(View.GONE);
                iv_topRight.setVisibility(View.GONE);
                rcv_played.setBackgroundResource(R.drawable.layout_background);
                tv_topRight.setVisibility(View.VISIBLE);
                for (PlayingList play : playingLists
                ) {
                    play.setSelect(0);

                }
                isVisibility = true;
                if (playAdapter != null) {
                    playAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_delete:
                // The confirm dialog opens only if at least one row is selected; its label 2 leads
                // to onDismiss.
                boolean isSelect = false;
                for (PlayingList play : playingLists
                ) {
                    if (play.getSelect() == 1) {
                        isSelect = true;
                        break;
                    }
                }
                if (isSelect) {
                    new MyDialog(this, this, 2).showDialog("确定要删除选中的下载故事？");
                }

                break;
            case R.id.tv_topRight:
                clickFinish();
                break;
            case R.id.iv_topRight:
                // With label 1, onDismiss clears every download once the user confirms.
                new MyDialog(this, this, 1).showDialog("确定要清空下载故事？");
                break;
        }
    }

    /**
     * Leaves select mode and clears selections. cb_selectAll is unchecked without the guard, so
     * its listener runs and sets every row to 0 again, which matches the loop above.
     */
    private void clickFinish() {
        rl_play.setVisibility(View.VISIBLE);
        rl_menu.setVisibility(View.GONE);


        v_line.setVisibility(View.VISIBLE);
        rcv_played.setBackgroundColor(getResources().getColor(R.color.white));
        tv_topRight.setVisibility(View.GONE);
        // The clear-all button comes back only while rows remain.
        if (ArrayUtil.isEmpty(playingLists)) {
            iv_topRight.setVisibility(View.GONE);
        } else {
            iv_topRight.setVisibility(View.VISIBLE);
        }

        for (PlayingList play : playingLists
        ) {
            play.setSelect(0);

        }
        cb_selectAll.setChecked(false);
        isVisibility = false;
        playAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(int lable) {
        if (lable == 1) {
            // Every record is removed from the table, then each listed file is removed from disk.
            DataSupport.deleteAll(DownStory.class);
            for (PlayingList play : playingLists) {
                new File(play.getPath()).delete();
            }
            // The player is stopped only if this screen started playback; otherwise whatever it
            // plays keeps running.
            if (isPlayThisPage) {
                videoPlayManage.stop();
            }
            playingLists.clear();
            playAdapter.setData(playingLists);
            if (ArrayUtil.isEmpty(playingLists)) {
                rl_play.setVisibility(View.GONE);
                v_line.setVisibility(View.GONE);
                rl_menu.setVisibility(View.GONE);
                rcv_played.setVisibility(View.GONE);
                iv_topRight.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
            }
        } else if (lable == 2) {
            // Index i is moved back after each removal so the element that slides into slot i is
            // still checked. The records and their files are removed.
            for (int i = 0; i < playingLists.size(); i++) {
                PlayingList play = playingLists.get(i);
                if (play.getSelect() == 1) {
                    DataSupport.deleteAll(DownStory.class, "localUrl = ?", play.getPath());
                    new File(play.getPath()).delete();
                    // E.g. rows A (selected), B (selected), C: A is removed at i=0, i drops to -1
                    // and returns to 0, B now sits at 0 and is removed, and C stays.
                    playingLists.remove(i);
                    i = i - 1;
                }
            }
            // clickFinish shows the play bar and line again, so the empty check must run after it
            // to hide them when no rows are left.
            clickFinish();
            if (ArrayUtil.isEmpty(playingLists)) {
                rl_play.setVisibility(View.GONE);
                v_line.setVisibility(View.GONE);
                rl_menu.setVisibility(View.GONE);
                rcv_played.setVisibility(View.GONE);
                iv_topRight.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
            }
            playAdapter.setData(playingLists);
        }
    }

    @Override
    public void onClick(View view, int possion) {
        if (view.getId() == R.id.search_block_t) {
            if (possion == -1) {
                Bundle bundle = new Bundle();
                bundle.putString("proId", playAdapter.getData().get(clickPosition).getId_prod());
                openActivity(FoundSingleActivity.class, bundle);
            }
        } else if (view.getId() == R.id.search_block) {
            List<ItemLike> stories = UserDatas.getInstance().getItemLikes();
            if (stories != null && stories.size() > 0) {
                String singleID = stories.get(possion).getId();
                String storyID = playAdapter.getData().get(clickPosition).getId_prod();
                presenter.httpAddSingle(singleID, storyID);
            }
        }

        // The popup is closed after either choice.
        if (singlePopupwindow != null) {
            singlePopupwindow.dismiss();

        }
    }

    /**
     * Receives message 0 from notifyData on the main thread. It redraws the rows and restores the
     * header play icon whenever the player is not playing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                playAdapter.notifyDataSetChanged();
                if (!videoPlayManage.isPlay())
                    iv_play.setImageResource(R.mipmap.player);
            }
            super.handleMessage(msg);
        }
    };
}
