/*
 * Lists listening lists, either the user's own (type 0) or recommended ones (type 1, paged), and
 * lets the user play, share, download, create and, for their own lists, multi-select and delete
 * them. Rows live in the shared UserDatas lists, getItemLikes for type 0 and getItemLikes_coll for
 * type 1, and each presenter callback re-reads those lists into the adapter. A row's play tap asks
 * the presenter for the list's stories and playAll hands the parsed result to VideoPlayManage.
 * Play state is tracked across calls in playView, posi, id_1 and the static play_id. A broadcast
 * receiver, registered in init and unregistered in onDestroy, reloads the list and keeps the
 * clicked row's icon in step with the player.
 */
package com.dortator.pandastory.mvp.homepage.foundsingle;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.dortator.pandastory.bean.DownStory;
import com.dortator.pandastory.bean.ItemLike;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.bean.ShareData;
import com.dortator.pandastory.broadrecerver.MPBroadcastReceiver;
import com.dortator.pandastory.dialog.DownloadSharePopupwindow;
import com.dortator.pandastory.dialog.InputDialog;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.dialog.SharePopupwindow;
import com.dortator.pandastory.mvp.homepage.foundsingle.adapter.FoundSingleAdapter;
import com.dortator.pandastory.mvp.homepage.singleparticulars.SingleParticularsActivity;
import com.dortator.pandastory.utils.app.AppSetting;
import com.dortator.pandastory.utils.app.ShareSDKUtil;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoundSingleActivity extends BaseMvpActivity<FoundSingleView, FoundSinglePresenter> implements FoundSingleView, SharePopupwindow.IShare {
    /**
     * Id of the list this screen last started playing, or "" once it is stopped. It is set by the
     * row play toggle, playAll and closeOrOn, and being public static it is shared by every
     * instance of the screen.
     */
    public static String play_id = "";
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.iv_topRight_1)
    ImageView iv_topRight_1;
    @BindView(R.id.iv_topRight_2)
    ImageView iv_topRight_2;
    @BindView(R.id.rcv_list)
    RecyclerView recyclerView;
    @BindView(R.id.iv_add)
    View iv_add;
    @BindView(R.id.ll_add_all)
    View ll_add_all;
    @BindView(R.id.rl_delete_all)
    View rl_delete_all;
    @BindView(R.id.tv_delete)
    View tv_delete;
    @BindView(R.id.tv_topRight)
    View tv_topRight;
    @BindView(R.id.iv_check_all)
    ImageView iv_check_all;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    /**
     * True while the own-list screen is in edit mode, where rows show check boxes and the delete
     * bar is visible; isAllCheck mirrors the select-all icon.
     */
    private boolean isShowCheck_now = false;
    private boolean isAllCheck = false;
    private FoundSingleAdapter singleAdapter;
    /**
     * 0 shows the user's own lists and 1 shows recommended lists. It comes from the intent's
     * "bundle" extra, and Bundle.getInt gives 0 when the key is absent.
     */
    private int type = 0;

    private InputDialog inputDialog;
    /**
     * Row that was tapped last. The download/share popup acts on it, so it must be set before that
     * popup opens.
     */
    private ItemLike itemLike;

    @Override
    protected int initViewId() {
        return R.layout.activity_like;
    }

    @Override
    public FoundSinglePresenter initPresenter() {
        return new FoundSinglePresenter(this);
    }

    /**
     * Order matters here: the type is read first because it picks the title, the icons and the
     * source list, and the receiver is registered before the first request is sent.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                type = bundle.getInt("type");
                proId = bundle.getString("proId");
            }
        }
        if (tv_tittle != null) {
            if (type == 1) {
                tv_tittle.setText("听单推荐");
            } else {
                tv_tittle.setText("我的听单");
            }
        }

        // The add and edit icons in the top bar appear only on the own-list screen.
        if (type != 0) {
            iv_topRight_2.setVisibility(View.GONE);
            iv_topRight_1.setVisibility(View.GONE);
        } else {
            iv_topRight_2.setVisibility(View.VISIBLE);
            iv_topRight_1.setVisibility(View.VISIBLE);
        }


        // The adapter gets the UserDatas list that matches the type, and later updates call
        // setData with that same source list.
        if (type == 1) {
            singleAdapter = new FoundSingleAdapter(this, UserDatas.getInstance().getItemLikes_coll(), this, type);
        } else {
            singleAdapter = new FoundSingleAdapter(this, UserDatas.getInstance().getItemLikes(), this, type);
        }
        // Pull-to-refresh reloads only recommendations, resetting to page 1. On the own-list
        // screen the gesture just ends. finishRefresh runs at once rather than waiting for the
        // response.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (type == 1) {
                    page = 1;
                    presenter.httpLiserSingleRecommendList(UserDatas.getInstance().getUser_id(), page, pageNum);
                }
                refreshLayout.finishRefresh();

            }
        });
        // Each load-more asks for the next page of pageNum rows. Starting from page 1, three loads
        // request pages 2, 3 and 4, and page is never stepped back.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (type == 1) {
                    page++;
                    presenter.httpLiserSingleRecommendList(UserDatas.getInstance().getUser_id(), page, pageNum);
                }
                refreshLayout.finishLoadmore();
            }
        });

        recyclerView.setAdapter(singleAdapter);
        creatBroad();

        if (type == 1) {
            presenter.httpLiserSingleRecommendList(UserDatas.getInstance().getUser_id(), page, pageNum);
        } else {
            presenter.httpLiserSingleList(UserDatas.getInstance().getUser_id());
        }
        sharePopupwindow = new SharePopupwindow(this, this);
        // Popup position 0 fetches share data and position 1 requests the stories in mode 2 for
        // download. Both act on itemLike, which the row click sets before it opens this popup.
        downloadSharePopupwindow = new DownloadSharePopupwindow(activity, new DownloadSharePopupwindow.IPopupDownlaodShare() {
            @Override
            public void onDownlaodShareClick(int possion) {
                if (possion == 0) {
                    presenter.getShareData(itemLike.getId());
                } else if (possion == 1) {
                    presenter.httpSingleListStory(itemLike.getId(), 2);
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_check_all, R.id.tv_topRight, R.id.iv_topRight_2, R.id.iv_add, R.id.iv_topRight_1, R.id.tv_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // In edit mode, back leaves edit mode instead of closing the screen.
                if (isShowCheck_now) {
                    isShowCheck_now = false;
                    chengeCheck(isShowCheck_now);
                    singleAdapter.setData(UserDatas.getInstance().getItemLikes());
                } else {
                    finish();
                }
                break;
            case R.id.tv_delete:
                // Joins the ids of the checked own rows with commas: checked rows with ids 4 and 9
                // give "4,9". Nothing is sent when no row is checked, but the select-all state is
                // reset either way.
                List<ItemLike> itemLikes = UserDatas.getInstance().getItemLikes();
                String ids = "";
                for (int i = 0; i < itemLikes.size(); i++) {
                    if (itemLikes.get(i).isCheck()) {
                        if ("".equals(ids)) {
                            ids = itemLikes.get(i).getId();
                        } else {
                            ids = ids + "," + itemLikes.get(i).getId();
                        }
                    }
                }
                if (!"".equals(ids)) {
                    presenter.deleteLiserSingle(ids);
                }
                isAllCheck = false;
                Glide.with(this).load(R.mipmap.unchecked).into(iv_check_all);
                break;
            case R.id.iv_check_all:
                // Toggles every own row's check flag together and swaps the select-all icon to
                // match.
                isAllCheck = !isAllCheck;
                chengeAllCheck(isAllCheck);
                if (isAllCheck) {
                    Glide.with(this).load(R.mipmap.checked).into(iv_check_all);
                } else {
                    Glide.with(this).load(R.mipmap.unchecked).into(iv_check_all);
                }
                break;
            case R.id.iv_add:
            case R.id.iv_topRight_1:
                // The dialog is built once and reused. With the dialog's check box ticked the last
                // argument is "0", and unticked it is "1". An empty name only shows a toast. proId
                // is the program id taken from the launching intent.
                if (inputDialog == null) {
                    inputDialog = new InputDialog(this, new InputDialog.IInputDialog() {
                        @Override
                        public void onSure(String content, int lable) {

                            if (StringUtil.isEmpty(content)) {
                                ToastUtils.showToast("歌单名称不能为空");
                            } else {
                                boolean is = inputDialog.getCb_check().isChecked();
                                if (is) {
                                    presenter.addLiserSingle(UserDatas.getInstance().getUser_id(), content, proId, "0");
                                } else {
                                    presenter.addLiserSingle(UserDatas.getInstance().getUser_id(), content, proId, "1");
                                }
                            }
                        }
                    });
                }
                inputDialog.showDialog("新建歌单", "");
                inputDialog.showCheck();
                break;
            case R.id.tv_topRight:
                // tv_topRight is shown only in edit mode, and tapping it leaves edit mode.
                isShowCheck_now = false;
                chengeCheck(isShowCheck_now);
                singleAdapter.setData(UserDatas.getInstance().getItemLikes());
                break;
            case R.id.iv_topRight_2:
                // Edit mode is entered only when there is at least one own list to edit.
                if (UserDatas.getInstance().getItemLikes() == null || UserDatas.getInstance().getItemLikes().size() == 0) {
                    Toast.makeText(this, "暂无可编辑听单", Toast.LENGTH_SHORT).show();
                } else {
                    isShowCheck_now = true;
                    chengeCheck(isShowCheck_now);
                    singleAdapter.setData(UserDatas.getInstance().getItemLikes());
                }

                break;
        }
    }

    /**
     * Returns false at the first unchecked own row and true otherwise, which includes a null or
     * empty list. With rows checked, checked, unchecked it stops at the third and returns false.
     */
    private boolean isAllCheck() {
        boolean is = true;
        if (UserDatas.getInstance().getItemLikes() != null && UserDatas.getInstance().getItemLikes().size() > 0) {
            for (int i = 0; i < UserDatas.getInstance().getItemLikes().size(); i++) {
                if (!UserDatas.getInstance().getItemLikes().get(i).isCheck()) {
                    is = UserDatas.getInstance().getItemLikes().get(i).isCheck();
                    return is;
                }
            }
        }
        return is;
    }

    /**
     * Sets the check flag on every own row and refreshes the adapter. It does nothing when the
     * list is null or empty.
     */
    private void chengeAllCheck(boolean isAllCheck) {
        if (UserDatas.getInstance().getItemLikes() != null && UserDatas.getInstance().getItemLikes().size() > 0) {
            for (int i = 0; i < UserDatas.getInstance().getItemLikes().size(); i++) {
                UserDatas.getInstance().getItemLikes().get(i).setCheck(isAllCheck);
            }
            singleAdapter.setData(UserDatas.getInstance().getItemLikes());
        }

    }

    /**
     * Pushes the edit flag into every own row so the adapter can show or hide check boxes, then
     * swaps the top bar. Edit mode shows the done text and delete bar and hides both icons, and
     * leaving it reverses that.
     */
    private void chengeCheck(boolean isShow) {
        if (UserDatas.getInstance().getItemLikes() != null && UserDatas.getInstance().getItemLikes().size() > 0) {
            for (int i = 0; i < UserDatas.getInstance().getItemLikes().size(); i++) {
                UserDatas.getInstance().getItemLikes().get(i).setShowCheck(isShow);
            }
        }
        if (isShow) {
            tv_topRight.setVisibility(View.VISIBLE);
            iv_topRight_1.setVisibility(View.GONE);
            iv_topRight_2.setVisibility(View.GONE);
            rl_delete_all.setVisibility(View.VISIBLE);
        } else {
            tv_topRight.setVisibility(View.GONE);
            iv_topRight_1.setVisibility(View.VISIBLE);
            iv_topRight_2.setVisibility(View.VISIBLE);
            rl_delete_all.setVisibility(View.GONE);
        }
    }

    private MPBroadcastReceiver mBroadcastReceiver;

    /**
     * The receiver forwards to collbackBroad, which is already built at field initialisation, so
     * it is non-null here. The matching unregister is in onDestroy.
     */
    private void creatBroad() {
        mBroadcastReceiver = new MPBroadcastReceiver(collbackBroad);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MPBroadcastReceiver.CHANGE_DATA_single);
        intentFilter.addAction(MPBroadcastReceiver.CHANGE_DATA_Close);
        intentFilter.addAction(MPBroadcastReceiver.CHANGE_DATA_On);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * posi is the adapter index of the last tapped row, and closeOrOn updates that row later.
     * isAllPlay records whether the tapped list is marked as playing.
     */
    private int posi;
    private boolean isAllPlay = false;

    @Override
    public void onClick(View view, ImageView imageView, int position) {
        // The tapped row's icon and index are kept so later callbacks such as playAll and
        // closeOrOn can update that same row.
        this.playView = imageView;
        this.posi = position;
        if(type == 1){
            itemLike = UserDatas.getInstance().getItemLikes_coll().get(position);
        }else{
            itemLike = UserDatas.getInstance().getItemLikes().get(position);
        }
        switch (view.getId()) {
            case R.id.iv_play:
                //当前播放状态 点击停止
                if (videoPlayManage == null) {
                    videoPlayManage = VideoPlayManage.getInstens();
                }
                // The stop branch runs only when the player reports playing and the tapped icon's
                // tag is the pause image. playAll and closeOrOn keep that tag in step with the
                // image.
                if (videoPlayManage.isPlay() && (playView.getTag() != null && (int) playView.getTag() == R.mipmap.pause)) {
                    playView.setImageResource(R.mipmap.player);
                    playView.setTag(R.mipmap.player);
                    videoPlayManage.stop();
                    singleAdapter.getData().get(posi).setPlay(false);
                    if (type == 1) {
                        if (posi < UserDatas.getInstance().getItemLikes_coll().size()) {
                            UserDatas.getInstance().getItemLikes_coll().get(posi).setPlay(false);
                        }
                    } else {
                        if (posi < UserDatas.getInstance().getItemLikes().size()) {
                            UserDatas.getInstance().getItemLikes().get(posi).setPlay(false);
                        }
                    }
                    play_id = "";
                    isAllPlay = false;

                    //当前状态非播放状态 点击播放
                } else {
                    // Start/toggle path. A list plays only when its song count is non-null, not ""
                    // and not "0"; otherwise a toast is shown.
                    id_1 = "";
                    String song_cont = "";
                    int sing_cont = 0;
                    if (type == 1) {
                        id_1 = UserDatas.getInstance().getItemLikes_coll().get(position).getId();
                        song_cont = UserDatas.getInstance().getItemLikes_coll().get(position).getSongCount();
                        sing_cont = Integer.valueOf(UserDatas.getInstance().getItemLikes_coll().get(position).getPlaysCount());
                        if (song_cont != null && !"0".equals(song_cont) && !"".equals(song_cont)) {
                            // A row already flagged as playing is stopped. Otherwise the presenter
                            // is asked for its stories in mode 1, and playAll later marks id_1 as
                            // playing.
                            boolean is_play = UserDatas.getInstance().getItemLikes_coll().get(position).isPlay();
                            if (is_play) {
                                videoPlayManage.stop();
                                isAllPlay = false;
                            } else {
                                presenter.httpSingleListStory(id_1, 1);
                            }
                            // Clears the play flag on every adapter row first so that at most the
                            // tapped row ends up marked.
                            initPlayView(singleAdapter.getData());
                            singleAdapter.getData().get(position).setPlay(!is_play);
                            // The plays count is raised by one locally on start, e.g. "12"
                            // becomes "13"; a stop leaves it.
                            singleAdapter.getData().get(position).setPlaysCount(sing_cont + (is_play ? 0 : 1) + "");
                            // Mirrors the new play flag and count into the UserDatas source list.
                            // The index is bounds-checked because that list may differ from the
                            // adapter's.
                            if (type == 1) {
                                if (posi < UserDatas.getInstance().getItemLikes_coll().size()) {
                                    UserDatas.getInstance().getItemLikes_coll().get(position).setPlay(!is_play);
                                    UserDatas.getInstance().getItemLikes_coll().get(position).setPlaysCount(sing_cont + (is_play ? 0 : 1) + "");
                                }
                            } else {
                                if (posi < UserDatas.getInstance().getItemLikes().size()) {
                                    UserDatas.getInstance().getItemLikes().get(position).setPlay(!is_play);
                                    UserDatas.getInstance().getItemLikes().get(position).setPlaysCount(sing_cont + (is_play ? 0 : 1) + "");
                                }
                            }
                            if (!is_play) {
                                play_id = id_1;
                            } else {
                                play_id = "";
                            }
                        } else {
                            ToastUtils.showToast("听单没有节目播放!");
                        }
                    } else {
                        // Same toggle for own lists. A null plays count is treated as 0 here, so a
                        // first start shows "1".
                        id_1 = UserDatas.getInstance().getItemLikes().get(position).getId();
                        song_cont = UserDatas.getInstance().getItemLikes().get(position).getSongCount();
                        if (UserDatas.getInstance().getItemLikes().get(position).getPlaysCount() != null) {
                            sing_cont = Integer.valueOf(UserDatas.getInstance().getItemLikes().get(position).getPlaysCount());
                        }
                        if (song_cont != null && !"0".equals(song_cont) && !"".equals(song_cont)) {
                            boolean is_play = UserDatas.getInstance().getItemLikes().get(position).isPlay();
                            if (is_play) {
                                videoPlayManage.stop();
                            } else {
                                presenter.httpSingleListStory(id_1, 1);
                            }
                            initPlayView(singleAdapter.getData());
                            singleAdapter.getData().get(position).setPlay(!is_play);
                            singleAdapter.getData().get(position).setPlaysCount(sing_cont + (is_play ? 0 : 1) + "");
                            if (type == 1) {
                                UserDatas.getInstance().getItemLikes_coll().get(position).setPlay(!is_play);
                                UserDatas.getInstance().getItemLikes_coll().get(position).setPlaysCount(sing_cont + (is_play ? 0 : 1) + "");
                            } else {
                                UserDatas.getInstance().getItemLikes().get(position).setPlay(!is_play);
                                UserDatas.getInstance().getItemLikes().get(position).setPlaysCount(sing_cont + (is_play ? 0 : 1) + "");
                            }
                            if (!is_play) {
                                play_id = id_1;
                            } else {
                                play_id = "";
                            }
                        } else {
                            ToastUtils.showToast("听单没有节目播放!");
                        }
                    }
                }
                break;
            case R.id.ll_item:
                // Opening a list's details passes its id, a long type of 1, this screen's type as
                // jump_type, and isAllPlay inverted: 0 when the row is playing and 1 when it is
                // not.
                String id;
                if (type == 1) {
                    id = UserDatas.getInstance().getItemLikes_coll().get(position).getId();
                    if (UserDatas.getInstance().getItemLikes_coll().get(position).isPlay()) {
                        isAllPlay = true;
                    } else {
                        isAllPlay = false;
                    }
                } else {
                    id = UserDatas.getInstance().getItemLikes().get(position).getId();
                    if (UserDatas.getInstance().getItemLikes().get(position).isPlay()) {
                        isAllPlay = true;
                    } else {
                        isAllPlay = false;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putLong("type", 1);
                bundle.putInt("jump_type", type);
                if (isAllPlay) {
                    bundle.putInt("isAllPlay", 0);
                } else {
                    bundle.putInt("isAllPlay", 1);
                }
                openActivity(SingleParticularsActivity.class, bundle);
                break;
            case R.id.iv_check:
                // Toggles one own row's check, redraws its box, then recomputes select-all from
                // all rows. Checking the last unchecked row turns the select-all icon on.
                if (UserDatas.getInstance().getItemLikes() != null && position < UserDatas.getInstance().getItemLikes().size()) {
                    boolean isCheck = UserDatas.getInstance().getItemLikes().get(position).isCheck();
                    UserDatas.getInstance().getItemLikes().get(position).setCheck(!isCheck);
                    if (UserDatas.getInstance().getItemLikes().get(position).isCheck()) {
                        Glide.with(this).load(R.mipmap.checked).into((ImageView) view);
                    } else {
                        Glide.with(this).load(R.mipmap.unchecked).into((ImageView) view);
                    }
                    if (isAllCheck()) {
                        isAllCheck = true;
                        Glide.with(this).load(R.mipmap.checked).into(iv_check_all);
                    } else {
                        isAllCheck = false;
                        Glide.with(this).load(R.mipmap.unchecked).into(iv_check_all);
                    }
                }
                break;
            // itemLike has already been set from this row above, so the popup's share and download
            // act on it.
            case R.id.iv_play_setting:
                downloadSharePopupwindow.showSharePopup(view);
                break;
        }

    }

    /**
     * Icon of the last tapped row. Its tag, the pause or player image id, is what the stop check
     * reads.
     */
    private ImageView playView = null;

    /**
     * Resets the play flag of every given row without touching the views. The adapter shows the
     * change after a data refresh.
     */
    private void initPlayView(List<ItemLike> itemLikes) {
        for (int i = 0; i < itemLikes.size(); i++) {
            itemLikes.get(i).setPlay(false);
        }
    }

    /**
     * Program id from the launching bundle, sent along when a new list is created.
     */
    private String proId = "";


    /**
     * The argument is used only for the empty check and the count. The adapter always reloads from
     * UserDatas. The "add" placeholder appears only on the own-list screen, and the title shows
     * the count, so three lists give "我的听单（3）".
     */
    @Override
    public void setLikeList(List<ItemLike> itemLikes) {
        if (itemLikes == null || itemLikes.size() == 0) {
            if (type == 0) {
                ll_add_all.setVisibility(View.VISIBLE);
            }
        } else {
            ll_add_all.setVisibility(View.GONE);
        }
        if (type == 1) {
            singleAdapter.setData(UserDatas.getInstance().getItemLikes_coll());
        } else {
            // the reloaded rows take the screen's edit state (check boxes while editing)
            chengeCheck(isShowCheck_now);
            singleAdapter.setData(UserDatas.getInstance().getItemLikes());
            tv_tittle.setText("我的听单（" + (itemLikes == null ? 0 : itemLikes.size()) + "）");
        }

    }

    /**
     * After a list is created, the own lists are fetched again so setLikeList redraws them.
     */
    @Override
    public void addOK() {
        presenter.httpLiserSingleList(UserDatas.getInstance().getUser_id());
    }

    /**
     * Stays in edit mode after deleting. The reload then goes through setLikeList, which applies
     * the edit flags to the fresh rows.
     */
    @Override
    public void deleteOK() {
        isShowCheck_now = true;
        chengeCheck(isShowCheck_now);
        presenter.httpLiserSingleList(UserDatas.getInstance().getUser_id());
    }

    /**
     * The response is kept in a field because the confirm dialog is built once and its callback
     * must use the latest response. When something is already playing, the user is asked first and
     * label 1 means replace; otherwise playback starts at once.
     */
    @Override
    public void playall(JSONObject json) {
        jsonObject = json;
        if (jsonObject != null) {
            if (myDialog == null) {
                myDialog = new MyDialog(this, new MyDialog.IMyDialog() {
                    @Override
                    public void onDismiss(int lable) {
                        if (lable == 1) {
                            playAll(jsonObject);
                            singleAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            if (videoPlayManage == null) {
                videoPlayManage = VideoPlayManage.getInstens();
            }
            if (videoPlayManage.isPlay()) {
                myDialog.showDialog("是否替换当前播放列表?");
            } else {
                playAll(jsonObject);
                singleAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * The tapped icon is set to pause and play_id to id_1 before parsing, and a JSONException
     * skips the rest of the start. Each prosList entry needs proPath, proName, nickname, proCover
     * and proId. The list is reversed and started from index 0, so entries a, b, c play as c, b,
     * a.
     */
    private void playAll(JSONObject json) {
        try {
            if (playView != null) {
                playView.setImageResource(R.mipmap.pause);
                playView.setTag(R.mipmap.pause);
                isAllPlay = true;
            }
            play_id = id_1;
            JSONArray jsonArray = json.getJSONArray("prosList");
            List<PlayingList> lists = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                PlayingList playingList = new PlayingList(object.getString("proPath"),
                        object.getString("proName"), object.getString("nickname"),
                        object.getString("proCover"), object.getString("proId"));
                lists.add(playingList);
            }
            Collections.reverse(lists);
            if (videoPlayManage == null) {
                videoPlayManage = VideoPlayManage.getInstens();
            }
            videoPlayManage.setActivity(this);
            videoPlayManage.init(null, null, this);
            videoPlayManage.start(this, lists, 0, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the share data for onShare and opens the popup only when data arrived.
     */
    @Override
    public void toShare(ShareData shareData) {
        this.shareData = shareData;
        if (shareData != null) {
            sharePopupwindow.showSharePopup(rl_content);
        }
    }

    /**
     * WeChat targets also set AppSetting.wx_type to 3 before sharing. Labels other than 2 to 5 do
     * nothing. shareData must already be set by toShare.
     */
    @Override
    public void onShare(int lable) {
        if (lable == 2) {
            //微信好友
            AppSetting.wx_type = 3;
            ShareSDKUtil.shareWX(shareData.getTitle(), shareData.getUrl(), shareData.getSummary(), shareData.getImgurl());
        } else if (lable == 3) {
            //微信朋友圈
            AppSetting.wx_type = 3;
            ShareSDKUtil.shareWXM(shareData.getTitle(), shareData.getUrl(), shareData.getSummary(), shareData.getImgurl());
        } else if (lable == 4) {
            //微博
            ShareSDKUtil.shareSinaWeibo(shareData.getTitle(), shareData.getUrl(), shareData.getSummary(), shareData.getImgurl());
        } else if (lable == 5) {
            //QQ
            ShareSDKUtil.shareQQ(shareData.getTitle(), shareData.getUrl(), shareData.getSummary(), shareData.getImgurl());
        }
    }

    private ShareData shareData;
    private SharePopupwindow sharePopupwindow;
    private MyDialog myDialog;
    /**
     * jsonObject is the last story response for playback. id_1 is the id of the list last started
     * from a row tap, read by playAll and closeOrOn.
     */
    private JSONObject jsonObject = null;
    private String id_1;


    /**
     * Maps each prosList entry to a DownStory, with proId read as a long. Any exception abandons
     * the whole batch, and an empty list starts no download.
     */
    @Override
    public void downlaod(JSONObject json) {
        try {
            JSONArray jsonArray = json.getJSONArray("prosList");
            List<DownStory> downStoryList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                DownStory downStory = new DownStory();
                downStory.setImgUrl(object.getString("proCover"));
                downStory.setNetUrl(object.getString("proPath"));
                downStory.setStoryAuthor(object.getString("nickname"));
                downStory.setStoryName(object.getString("proName"));
                downStory.setStroyId(object.getLong("proId"));
                downStoryList.add(downStory);
            }
            if (downStoryList.size() > 0) {
                UserDatas.getInstance().downloadFiles(this, downStoryList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recommendation paging: 10 rows per request, with the page number starting at 1.
     */
    private int pageNum = 10;
    private int page = 1;

    private DownloadSharePopupwindow downloadSharePopupwindow;

    /**
     * Page analytics start here and end in onPause, so the two calls must stay paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UMUtils.listen);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UMUtils.listen);
        MobclickAgent.onPause(this);
    }

    /**
     * Fetched lazily from VideoPlayManage.getInstens() wherever it is first needed.
     */
    private VideoPlayManage videoPlayManage;

    /**
     * collback reloads the own lists on CHANGE_DATA_single whatever the screen type. closeOrOn
     * uses 0 to mark the last tapped row playing and 1 to mark it stopped, and ignores other
     * values. Nothing happens before any row icon has been tapped.
     */
    private MPBroadcastReceiver.CollbackBroad collbackBroad = new MPBroadcastReceiver.CollbackBroad() {
        @Override
        public void collback(Intent intent) {
            if (MPBroadcastReceiver.CHANGE_DATA_single.equals(intent.getAction())) {
                presenter.httpLiserSingleList(UserDatas.getInstance().getUser_id());
            }
        }

        @Override
        public void closeOrOn(int type) {
            if (playView != null) {
                if (type == 0) {
                    playView.setImageResource(R.mipmap.pause);
                    playView.setTag(R.mipmap.pause);
                    singleAdapter.getData().get(posi).setPlay(true);
                    // The type parameter hides the screen's field, so the field is reached through
                    // FoundSingleActivity.this.
                    if (FoundSingleActivity.this.type == 1) {
                        if (posi < UserDatas.getInstance().getItemLikes_coll().size()) {
                            UserDatas.getInstance().getItemLikes_coll().get(posi).setPlay(true);
                        }
                    } else {
                        if (posi < UserDatas.getInstance().getItemLikes().size()) {
                            UserDatas.getInstance().getItemLikes().get(posi).setPlay(true);
                        }
                    }
                    play_id = id_1;
                    isAllPlay = true;
                } else if (type == 1) {
                    playView.setImageResource(R.mipmap.player);
                    playView.setTag(R.mipmap.player);
                    singleAdapter.getData().get(posi).setPlay(false);
                    if (FoundSingleActivity.this.type == 1) {
                        if (posi < UserDatas.getInstance().getItemLikes_coll().size()) {
                            UserDatas.getInstance().getItemLikes_coll().get(posi).setPlay(false);
                        }
                    } else {
                        if (posi < UserDatas.getInstance().getItemLikes().size()) {
                            UserDatas.getInstance().getItemLikes().get(posi).setPlay(false);
                        }
                    }
                    play_id = "";
                    isAllPlay = false;
                }
            }
        }
    };
}
