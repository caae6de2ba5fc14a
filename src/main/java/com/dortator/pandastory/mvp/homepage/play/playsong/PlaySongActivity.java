/*
 * Shows the play screen for one story. It loads the story's details, comments, likes, other works
 * by the same author and the user's balance through the presenter, and the presenter's callbacks
 * (setPlayData, setList, setList_give, setHomeList, setBambooCount and the *OK methods) fill the
 * header, the gift grid and three tabs. Playback goes through the shared VideoPlayManage instance:
 * play_story either adds this story to the player's queue and starts it, or toggles pause,
 * depending on isFirst and on whether the player's current path equals the story's path. Taps in
 * onClick are ignored until the first setPlayData stores playData. A broadcast receiver is
 * registered in init and unregistered in onDestroy.
 */
package com.dortator.pandastory.mvp.homepage.play.playsong;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.CommentList;
import com.dortator.pandastory.bean.DownStory;
import com.dortator.pandastory.bean.GiftList;
import com.dortator.pandastory.bean.GiftLists;
import com.dortator.pandastory.bean.Give;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.bean.ItemLike;
import com.dortator.pandastory.bean.PlayData;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.bean.Reader;
import com.dortator.pandastory.bean.ShareData;
import com.dortator.pandastory.dialog.DialogUtil;
import com.dortator.pandastory.dialog.GiftPopupwindow;
import com.dortator.pandastory.dialog.ListenSinglePopupwindow;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.dialog.MyDialogLisener;
import com.dortator.pandastory.dialog.RechargeDialog;
import com.dortator.pandastory.dialog.SharePopupwindow;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.dynamic.FansContributionActivity;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.mvp.homepage.commentreply.CommentReplyActivity;
import com.dortator.pandastory.mvp.homepage.foundsingle.FoundSingleActivity;
import com.dortator.pandastory.mvp.homepage.play.playsong.adapte.GiftAdapter;
import com.dortator.pandastory.mvp.homepage.play.playsong.fregment.TabFragment1;
import com.dortator.pandastory.mvp.homepage.play.playsong.fregment.TabFragment2;
import com.dortator.pandastory.mvp.homepage.play.playsong.fregment.TabFragment3;
import com.dortator.pandastory.mvp.homepage.play.playsong.intfa.Cleanc;
import com.dortator.pandastory.mvp.mine.PayResultActivity;
import com.dortator.pandastory.mvp.speak.tospeack.ToSpeackActivity;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.app.AppSetting;
import com.dortator.pandastory.utils.app.MobileUtils;
import com.dortator.pandastory.utils.app.ShareSDKUtil;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.PayResult;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.tools.Tools;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.dortator.pandastory.view.other.CircleImageView1;
import com.dortator.pandastory.view.other.MyGridLayoutManager;
import com.dortator.pandastory.view.other.MyViewPage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view for PlaySongPresenter and as the listener for the comment and like rows, the
 * other-works tab, the listen-list popup and the share popup, so most of its public methods are
 * callbacks that the presenter or those popups invoke.
 */
public class PlaySongActivity extends BaseMvpActivity<PlaySongView, PlaySongPresenter> implements PlaySongView, ViewClenck, Cleanc, ListenSinglePopupwindow.IListenSing, SharePopupwindow.IShare {
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.ci_user_pic)
    CircleImageView1 ci_user_pic;
    @BindView(R.id.iv_vip_grade)
    ImageView iv_vip_grade;
    @BindView(R.id.iv_attention)
    ImageView iv_attention;
    @BindView(R.id.iv_mine_circle)
    CircleImageView1 iv_mine_circle;
    @BindView(R.id.iv_mine)
    ImageView iv_mine;
    @BindView(R.id.iv_like)
    ImageView iv_like;
    @BindView(R.id.tl_song_table)
    TabLayout tl_song_table;
    @BindView(R.id.song_viewpager)
    MyViewPage song_viewpager;
    @BindView(R.id.tv_all_time)
    TextView tv_all_time;
    @BindView(R.id.sv_program)
    AppCompatSeekBar sv_program;
    @BindView(R.id.tv_progress_time)
    TextView tv_progress_time;
    @BindView(R.id.iv_last)
    ImageView iv_last;
    @BindView(R.id.iv_play)
    ImageView iv_play;
    @BindView(R.id.iv_next)
    ImageView iv_next;
    @BindView(R.id.iv_down)
    ImageView iv_down;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.iv_vip)
    ImageView iv_vip;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_audience)
    TextView tv_audience;
    @BindView(R.id.tv_contribution_num)
    TextView tv_contribution_num;
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.tv_message)
    TextView tv_message;
    @BindView(R.id.rl_contribution)
    View rl_contribution;
    @BindView(R.id.ll_share)
    View ll_share;
    @BindView(R.id.ll_like)
    View ll_like;
    @BindView(R.id.ll_gift)
    View ll_gift;
    @BindView(R.id.ll_comment)
    View ll_comment;
    @BindView(R.id.ll_speak)
    View ll_speak;
    @BindView(R.id.rv_menu)
    RecyclerView rv_menu;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_petName)
    TextView tv_petName;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    /**
     * Holds the comments, likes and other-works fragments in the same order as the titles in tabs;
     * setTabListener relies on index 2 being the other-works page.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private TabFragment1 tabFragment1;
    private TabFragment2 tabFragment2;
    private TabFragment3 tabFragment3;
    private IndexPagerAdapter indexPagerAdapter;
    private List<String> tabs = new ArrayList<>();
    private GiftAdapter giftAdapter;
    private List<GiftList> giftLists = new ArrayList<>();
    private SharePopupwindow sharePopupwindow;
    private VideoPlayManage videoPlayManage;
    /**
     * Local queue used only when the player has no list of its own; play_story appends the story
     * here and hands it to play_song.
     */
    private List<PlayingList> lists = new ArrayList<>();
    private String msg_proIntroduction;
    private MsgReceiver m_msgReceiver;
    /**
     * Comment and like requests use page_index1 and page_index2 together with pages; in the code
     * shown, only the broadcast receiver assigns page_index1, and it sets it back to 1.
     */
    private int page_index1 = 1;
    private int page_index2 = 1;
    private int pages = 100;
    /**
     * Index into commentList of the comment whose like was last tapped, stored by clen and read by
     * commentAtt() once the server confirms.
     */
    private int commentAtt = 0;
    /**
     * Index into homeList of the other-works item whose like was tapped; praiseOK(1) updates that
     * row.
     */
    private int praise_id = 0;
    /**
     * Stays true until this screen has started playback of its story or has found the player
     * already on it; play_story and refresh set it to false.
     */
    private boolean isFirst = true;
    private List<CommentList> commentList = new ArrayList<>();
    private List<Give> gives = new ArrayList<>();
    private List<HomeList> homeList = new ArrayList<>();
    private ShareData shareData;
    private DialogUtil dialogUtil;
    private Dialog dialog;
    private MyDialog myDialog;
    private final int SDK_PAY_FLAG = 1;
    private RechargeDialog rechargeDialog;
    private GiftPopupwindow giftPopupwindow;
    private PlayData playData;
    /**
     * Page of the other-works list: reset to 1 on pull-to-refresh and on a story change, and
     * increased by one on load-more. setHomeList replaces the list when page is 1 and appends to
     * it otherwise.
     */
    private int page = 1;
    private int pageNum = 10;
    private PopupWindow window;
    private ListenSinglePopupwindow singlePopupwindow;
    /**
     * True while the full intro is shown in tv_message, false while it is cut short; setPlayData
     * sets it back to false.
     */
    private boolean isOpen = false;
    /**
     * User's balance as reported by setBambooCount; it stays 0 until personalIndex answers, so
     * until then any gift whose total is above 0 reports a shortage.
     */
    private int bambooCount = 0;
    /**
     * Id of the story on screen, first read from the intent bundle and later replaced when the
     * last or next button moves the player.
     */
    private String proid;
    /**
     * Handles a gift chosen in the gift popup. The total cost is the gift's price times the count,
     * and it is checked against the cached balance before anything is sent. For example, a gift at
     * 5 sent three times costs 15, so with a balance of 12 only the shortage toast appears.
     * playData is set at this point because the popup is only built from onClick, which needs it.
     */
    private GiftPopupwindow.IListenSing iListenSing = new GiftPopupwindow.IListenSing() {
        @Override
        public void onClick(GiftLists object, int num) {
            if (num==0){
                ToastUtils.showToast("礼物数不能为0!");
            }else {
                int count= object.getMoney()*num;
                if (count>bambooCount){
                    ToastUtils.showToast("竹页不足!");
                }else {
                    String authorID=playData.getAuthorId();
                    if (authorID!=null&&!"".equals(authorID)){
                        // Sends the author, story, sender, gift id, count and total; shendGiftOK
                        // then reloads the story so the counts on screen follow.
                        presenter.httpShendGift(authorID,playData.getProId(),UserDatas.getInstance().getUser_id(),object.getId(),num,count);
                    }
                }
            }
        }
    };


    @Override
    protected int initViewId() {
        return R.layout.activity_play_son;
    }

    @Override
    public PlaySongPresenter initPresenter() {
        return new PlaySongPresenter(this);
    }

    /**
     * Builds the tabs first so that the three fragments exist before any presenter callback calls
     * setData on them. It then starts four requests in parallel: details, comments, likes and
     * balance. If the intent has no bundle, proid stays null and the requests carry a null id.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        initTable();
        sharePopupwindow = new SharePopupwindow(this, this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            proid = bundle.getString("proid");
        }
        giftAdapter = new GiftAdapter(this, giftLists, this);
        MyGridLayoutManager mLayoutManager = new MyGridLayoutManager(this, 4);
        rv_menu.setLayoutManager(mLayoutManager);
        rv_menu.setAdapter(giftAdapter);
        // The answer arrives in setPlayData. That call loads the other works and, on a first load,
        // starts playback.
        presenter.httpPlay(UserDatas.getInstance().getUser_id(), proid);
        presenter.httpComment(UserDatas.getInstance().getUser_id(), proid, page_index1, pages);
        presenter.httpGive(proid, page_index2, pages);
        presenter.personalIndex();
        if (videoPlayManage == null) {
            videoPlayManage = VideoPlayManage.getInstens();
        }
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks past the activity.
        m_msgReceiver = new MsgReceiver();//注册广播
        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction(UserDatas.chengeData);
        registerReceiver(m_msgReceiver, msgFilter);
        finishRefesh();
    }

    /**
     * Wires pull-to-refresh and load-more for the other-works tab. Both listeners read playData,
     * so they only work once the details have loaded. Both start disabled: load-more is turned on
     * only while the third tab is tapped in setTabListener, and in the code shown nothing enables
     * refresh again.
     */
    private void finishRefesh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                presenter.httpOther(playData.getAuthorId(), playData.getProId(), page, pageNum, UserDatas.getInstance().getUser_id());
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // page is advanced before the request, so setHomeList sees a page above 1 and
                // appends the new items to homeList.
                page++;
                presenter.httpOther(playData.getAuthorId(), playData.getProId(), page, pageNum, UserDatas.getInstance().getUser_id());
            }
        });
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
    }

    /**
     * Connects the tab strip to the pager. The adapter takes its titles from tabs and its pages
     * from fragmentList, so initViewPager must fill both before the adapter is created.
     * setTabListener runs last because it needs tab views that already exist.
     */
    private void initTable() {
        tl_song_table.setupWithViewPager(song_viewpager);
        initViewPager();
        indexPagerAdapter = new IndexPagerAdapter(getSupportFragmentManager(), tabs, fragmentList);
        song_viewpager.setAdapter(indexPagerAdapter);
        tl_song_table.setupWithViewPager(song_viewpager);
        Tools.reflex(tl_song_table);
        setTabListener();
    }

    /**
     * Adds the three titles and the three fragments in matching order. TabFragment1 and
     * TabFragment3 report their taps back to this activity. In the TabFragment3 callback,
     * possition is an index into homeList.
     */
    private void initViewPager() {
        tabs.add("评论");
        tabs.add("点赞");
        tabs.add("其他作品");
        tabFragment1 = new TabFragment1(this);
        tabFragment2 = new TabFragment2();
        tabFragment3 = new TabFragment3(new TabFragment3.Onclen() {
            @Override
            public void clickView(View view, int possition) {
                switch (view.getId()) {
                    case R.id.ci_user_pic:
                    case R.id.tv_user_name:
                        long menberid = 0;
                        // A member id that is missing or not a number leaves menberid at 0, and
                        // then no profile screen is opened.
                        try {
                            menberid = Long.valueOf(homeList.get(possition).getMemberId());
                        } catch (Exception e) {

                        }
                        if (menberid != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("menberid", menberid);
                            openActivity(UserParticularsActivity.class, bundle);
                        }
                        break;
                    // Opens another instance of this same screen for the chosen story; that
                    // instance loads and handles playback for it on its own.
                    case R.id.ll_allll:
                        String proid = homeList.get(possition).getProId();
                        if (proid != null && !"".equals(proid)) {
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("proid", proid);
                            openActivity(PlaySongActivity.class, bundle1);
                        }
                        break;
                    case R.id.ll_praise:
                        Long user_id = UserDatas.getInstance().getUser_id();
                        if (user_id == 0) {
                            openActivity(LoginActivity.class, null);
                        } else {
                            String proID = homeList.get(possition).getProId();
                            if (proID != null && !"".equals(proID)) {
                                // Remembered so that praiseOK(1) knows which row to flip when the
                                // server confirms.
                                praise_id = possition;
                                presenter.httpPraise(UserDatas.getInstance().getUser_id(), proID, 1);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout, int type) {

            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout, int type) {

            }
        });
        fragmentList.add(tabFragment1);
        fragmentList.add(tabFragment2);
        fragmentList.add(tabFragment3);


    }

    /**
     * Handles every bound control. A user id of 0 counts as logged out, and for liking, gifting,
     * commenting, following and recording it opens the login screen instead. Because of the
     * playData check, every tap, including back, does nothing until the story details have
     * arrived.
     */
    @OnClick({R.id.iv_back, R.id.iv_share, R.id.iv_last, R.id.iv_play, R.id.iv_next, R.id.iv_down, R.id.iv_attention, R.id.tv_content
            , R.id.rl_contribution, R.id.ll_share, R.id.ll_comment, R.id.ll_like, R.id.ll_gift, R.id.ll_speak, R.id.ci_user_pic})
    public void onClick(View v) {
        if (playData != null) {
            Long user_id = UserDatas.getInstance().getUser_id();
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_content:
                    iv_mine_circle.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.GONE);
                    break;
                // Works only while the player is playing. When preMusic reports that it moved,
                // proid is taken from the new current song and the details are reloaded;
                // setPlayData then sees a different id and also reloads comments and likes.
                case R.id.iv_last:
                    if (videoPlayManage.isPlay()) {
                        boolean isOK = videoPlayManage.preMusic();
                        if (isOK) {
                            proid = videoPlayManage.getNowsong().getId_prod();
                            presenter.httpPlay(UserDatas.getInstance().getUser_id(), proid);
                        }
                    }
                    break;
                case R.id.iv_play:
                    play_story();
                    break;
                case R.id.iv_next:
                    if (videoPlayManage.isPlay()) {
                        boolean isOK = videoPlayManage.nextMusic();
                        if (isOK) {
                            proid = videoPlayManage.getNowsong().getId_prod();
                            presenter.httpPlay(UserDatas.getInstance().getUser_id(), proid);
                        }
                    }
                    break;

                case R.id.iv_share:
                    showPopwindow(iv_share, this, R.layout.popwindow_layout1);
                    break;
                case R.id.ci_user_pic:
                    long menberid = 0;
                    try {
                        menberid = Long.valueOf(playData.getAuthorId());
                    } catch (Exception e) {

                    }
                    if (menberid != 0) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("menberid", menberid);
                        openActivity(UserParticularsActivity.class, bundle);
                    }
                    break;
                // Status "1" or "2" counts as following. Unfollowing asks for confirmation with
                // label 1, and iMyDialog then sends "1". Status "0" follows at once by sending
                // "0". attOK flips the icon afterwards.
                case R.id.iv_attention:
                    if (user_id == 0) {
                        openActivity(LoginActivity.class, null);
                    } else {
                        if (myDialog == null) {
                            myDialog = new MyDialog(this, iMyDialog);
                        }
                        String arrent = playData.getAttentionStatus();
                        if ("1".equals(arrent) || "2".equals(arrent)) {
                            myDialog.setLable(1);
                            myDialog.showDialog("确定不再关注吗？");
                        } else if ("0".equals(arrent)) {
                            presenter.httpAttention(Long.valueOf(playData.getAuthorId()), UserDatas.getInstance().getUser_id(), "0");
                        }
                    }
                    break;
                // Toggles the intro between full and short. The short form is the first 18
                // characters plus "..." when the text is longer than 20. For example, a
                // 25-character intro shows 18 characters and the dots, while a 20-character intro
                // is shown whole. msg_proIntroduction is never null here once setPlayData has run,
                // because an empty intro is replaced by placeholder text.
                case R.id.iv_down:
                    String shortIntro;
                    if (!isOpen) {
                        shortIntro = msg_proIntroduction;
                        tv_message.setText(shortIntro);
                        iv_down.setImageResource(R.mipmap.up);
                    } else {
                        if (msg_proIntroduction.length() > 20) {
                            shortIntro = msg_proIntroduction.substring(0, 18) + "...";
                        } else {
                            shortIntro = msg_proIntroduction;
                        }

                        tv_message.setText(shortIntro);
                        iv_down.setImageResource(R.mipmap.down);
                    }
                    isOpen = !isOpen;
                    break;
                case R.id.rl_contribution:
                    Bundle bundle2 = new Bundle();
                    bundle2.putLong("menberid", Long.valueOf(playData.getAuthorId()));
                    bundle2.putString("prod_id", playData.getProId());
                    openActivity(FansContributionActivity.class, bundle2);
                    break;
                // Only fetches the share data; toShare opens the share popup once the data
                // arrives.
                case R.id.ll_share:
                    presenter.getShareData(proid);
                    break;
                case R.id.ll_like:
                    if (user_id == 0) {
                        openActivity(LoginActivity.class, null);
                    } else {
                        presenter.httpPraise(UserDatas.getInstance().getUser_id(), playData.getProId(), 2);
                    }
                    break;
                case R.id.ll_gift:
                    if (user_id == 0) {
                        openActivity(LoginActivity.class, null);
                    } else {
                        // built on each tap, so it names the author of the story now shown
                        giftPopupwindow = new GiftPopupwindow(this, iListenSing, playData.getAuthor());
                        giftPopupwindow.showSharePopup(ll_gift);
                    }
                    break;
                case R.id.ll_comment:
                    if (user_id == 0) {
                        openActivity(LoginActivity.class, null);
                    } else {
                        // The dialog helper is created once and reused, and its listener always
                        // reads the current playData. Empty input is dropped, and commentOK closes
                        // the dialog and reloads the comments after a successful post.
                        if (dialogUtil == null) {
                            dialogUtil = new DialogUtil(this, new MyDialogLisener() {
                                @Override
                                public void messags(String messag) {
                                    if (messag != null && !"".equals(messag)) {
                                        presenter.httpComment(UserDatas.getInstance().getUser_id(), playData.getProId(), messag);
                                    }
                                }
                            });
                            dialog = dialogUtil.getAlertDialog();
                        } else {
                            dialog = dialogUtil.getAlertDialog();
                        }
                        dialog.show();
                        dialogUtil.showKeyboard();
                    }
                    break;
                case R.id.ll_speak:
                    if (user_id == 0) {
                        openActivity(LoginActivity.class, null);
                    } else {
                        // The answer goes to setSpeack, which pauses this story if it is playing
                        // and then opens the recording screen.
                        presenter.httpMySpeack(playData.getProId());
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Binds the player to the progress text and then decides between a new start and a pause
     * toggle. A new start happens on the first play from this screen, or when the player's current
     * path differs from the story's path. Because of short-circuit evaluation, the player's
     * current song is not read while isFirst is true. Nothing starts when the story has no path,
     * and in that case isFirst stays true.
     */
    private void play_story() {
        videoPlayManage.init(tv_progress_time, null, this);
        if (isFirst || videoPlayManage == null || playData == null || !(videoPlayManage.getNowsong().getPath()).equals(playData.getProPath())) {
            String propath = playData.getProPath();
            if (propath != null && !"".equals(propath)) {
                List<PlayingList> paths = videoPlayManage.getLists();
                if (paths != null && paths.size() != 0) {
                    String id = playData.getProId();
                    int num = -1;
                    // The loop does not break, so if the id appears more than once, the last match
                    // is the one played.
                    for (int i = 0; i < paths.size(); i++) {
                        if (id.equals(paths.get(i).getId_prod())) {
                            num = i;
                        }
                    }
                    if (num > -1) {
                        videoPlayManage.start(this, paths, num, true);
                        videoPlayManage.setSeekBar(sv_program);
                        iv_play.setImageResource(R.mipmap.suspend);
                    } else {
                        // The story is not in the queue, so it is appended and played from the
                        // end. For example, a queue of 3 grows to 4 and playback starts at index
                        // 3.
                        paths.add(new PlayingList(propath, playData.getProName(), playData.getAuthor(), playData.getProCover(), playData.getProId()));
                        videoPlayManage.start(this, paths, paths.size() - 1, true);
                        videoPlayManage.setSeekBar(sv_program);
                        iv_play.setImageResource(R.mipmap.suspend);
                    }
                } else {
                    // The player has no queue, so the story goes into the local list and play_song
                    // hands that list over.
                    lists.add(new PlayingList(propath, playData.getProName(), playData.getAuthor(), playData.getProCover(), playData.getProId()));
                    play_song(lists);
                    iv_play.setImageResource(R.mipmap.suspend);
                    videoPlayManage.setSeekBar(sv_program);
                }
                isFirst = false;
            }
        } else {
            videoPlayManage.playOrPause(iv_play,0);
        }

    }

    /**
     * With a non-null list and a player that is already playing, the list is added to the player's
     * queue. The position is then set one before the last index of getUrls and nextMusic is
     * called; with 5 urls the position becomes 3. With a null list, as passed from refresh,
     * nothing is queued. In either case, when the player's url equals this story's path, the
     * progress text and seek bar are bound to this screen again.
     */
    private void play_song(List<PlayingList> paths) {
        if (paths != null) {
            if (videoPlayManage.isPlay()) {
                videoPlayManage.addMusic(paths);
                videoPlayManage.setPossion(videoPlayManage.getUrls().size() - 2);
                videoPlayManage.nextMusic();
            } else {
                videoPlayManage.start(this, paths, 0, true);
            }
        }
        if (playData != null && playData.getProPath().equals(videoPlayManage.getNowUrl())) {
            videoPlayManage.init(tv_progress_time, null, this);
            videoPlayManage.setSeekBar(sv_program);
        }

    }

    /**
     * Fills the screen from the story details; it runs on the first load and again after last,
     * next or a gift. It then requests the other works, redraws the header, the intro, the counts,
     * the first gifts and the like state, and finally calls refresh and, when needed, play_story.
     * A null argument changes nothing.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setPlayData(PlayData playData) {
        if (playData != null) {
            // Another story (after last or next): its comments and likes replace the old ones.
            if (this.playData != null && !playData.getProId().equals(this.playData.getProId())) {
                page = 1;
                presenter.httpComment(UserDatas.getInstance().getUser_id(), proid, page_index1, pages);
                presenter.httpGive(proid, page_index2, pages);
            }
            this.playData = playData;
            // Uses the page that the story-change branch above has just reset, so the other-works
            // list for a new story starts from page 1.
            presenter.httpOther(playData.getAuthorId(), playData.getProId(), page, pageNum, UserDatas.getInstance().getUser_id());
            tv_tittle.setText(playData.getProName());
            Glide.with(this).load(playData.getProCover()).error(R.mipmap.logo).into(iv_mine_circle);
            Glide.with(this).load(playData.getProGaussCover()).error(R.mipmap.logo).into(iv_mine);
            Glide.with(this).load(playData.getAuthorImg()).error(R.mipmap.logo).into(ci_user_pic);
            tv_date.setText(playData.getPublishTime());
            tv_user_name.setText(playData.getAuthor());
            int vip = playData.getVip();
            if (vip == 0) {
                iv_vip.setVisibility(View.GONE);
            } else {
                iv_vip.setVisibility(View.VISIBLE);
            }
            // Levels "0" to "5" map to badge images; any other value leaves the badge as it was.
            String viep_grade = playData.getLevel();
            if ("1".equals(viep_grade)) {
                Glide.with(this).load(R.mipmap.vip_lv1).into(iv_vip_grade);
            } else if ("2".equals(viep_grade)) {
                Glide.with(this).load(R.mipmap.vip_lv2).into(iv_vip_grade);
            } else if ("3".equals(viep_grade)) {
                Glide.with(this).load(R.mipmap.vip_lv3).into(iv_vip_grade);
            } else if ("4".equals(viep_grade)) {
                Glide.with(this).load(R.mipmap.vip_lv4).into(iv_vip_grade);
            } else if ("5".equals(viep_grade)) {
                Glide.with(this).load(R.mipmap.vip_lv5).into(iv_vip_grade);
            } else if ("0".equals(viep_grade)) {
                Glide.with(this).load(R.mipmap.vip_lv0).into(iv_vip_grade);
            }
            String attentionStatus = playData.getAttentionStatus();
            if ("0".equals(attentionStatus)) {
                iv_attention.setImageResource(R.mipmap.attention);
            } else if ("1".equals(attentionStatus) || "2".equals(attentionStatus)) {
                iv_attention.setImageResource(R.mipmap.attentioned);
            }
            msg_proIntroduction = playData.getContent();
            // The same 18-plus-dots rule as the expand toggle; a null or empty intro becomes
            // placeholder text, which is kept in msg_proIntroduction so that later toggles show it
            // too.
            String shortIntro = "";
            if (msg_proIntroduction != null) {
                if (msg_proIntroduction.length() > 20) {
                    shortIntro = msg_proIntroduction.substring(0, 18) + "...";
                } else {
                    shortIntro = msg_proIntroduction;
                }
            }
            if ("".equals(shortIntro)) {
                msg_proIntroduction = "没有文本......";
                tv_message.setText(msg_proIntroduction);
            } else {
                tv_message.setText(shortIntro);
            }
            isOpen = false;
            iv_down.setImageResource(R.mipmap.down);
            tv_contribution_num.setText(playData.getCoinsCount());
            tv_audience.setText(playData.getPlaysCount());
            // The grid shows at most five gifts; for example, with 7 gifts only the first 5 are
            // passed to the adapter.
            if (playData.getGiftsList() != null && playData.getGiftsList().size() > 0) {
                if (playData.getGiftsList().size() < 5) {
                    giftAdapter.setData(playData.getGiftsList());
                } else {
                    List<GiftList> manager = new ArrayList<>();
                    for (int i = 0; i < 5; i++) {
                        manager.add(playData.getGiftsList().get(i));
                    }
                    giftAdapter.setData(manager);
                }

            }

            String them = playData.getThumbStatus();
            if ("1".equals(them)) {
                iv_like.setImageResource(R.mipmap.fabulous_orange);
            } else if ("0".equals(them)) {
                iv_like.setImageResource(R.mipmap.fabulous_gray);
            }
            if (!StringUtil.isEmpty(playData.getContent())) {
                tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
                tv_content.setText(playData.getContent());
            }
            // While a finger is down or moving on the text, the parent is asked not to intercept
            // the touch, so the text scrolls inside the outer scroll view. The request is released
            // on ACTION_UP. Returning false lets the TextView still handle the event itself.
            tv_content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            });
            tv_all_time.setText(MobileUtils.getTime(playData.getDuration()));
            // refresh runs first and clears isFirst when the player already plays this story, so
            // only a first load of another story starts it; a reload after next, last or a gift
            // keeps the player as it is.
            refresh();
            if (isFirst) {
                play_story();
            }
        }
    }

    /**
     * Keeps the same list object that the fragment shows, so commentAtt can change an entry in
     * place and hand the list back. Nothing is stored when the fragment is null.
     */
    @Override
    public void setList(List<CommentList> commentList) {
        if (tabFragment1 != null) {
            this.commentList = commentList;
            tabFragment1.setData(commentList);
        }
    }

    @Override
    public void setList_give(List<Give> gives) {
        if (tabFragment2 != null) {
            this.gives = gives;
            tabFragment2.setData(gives);
        }
    }

    /**
     * An empty or null answer leaves the current list as it is. The refresh and load-more spinners
     * are finished in every case, so they never stay spinning after a reply.
     */
    @Override
    public void setHomeList(List<HomeList> homeLists) {
        if (tabFragment3 != null) {
            if (homeLists != null && homeLists.size() > 0) {
                if (page == 1) {
                    homeList = homeLists;
                } else {
                    homeList.addAll(homeLists);
                }
                tabFragment3.setData(homeList);
            }
        }
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Flips the like state of the comment at commentAtt and shifts its count to match. For
     * example, status "0" with count "4" becomes "1" and "5". The count must be numeric text
     * because Integer.valueOf parses it, and statuses other than "0" and "1" are left untouched.
     */
    @Override
    public void commentAtt() {
        String connetstatus = commentList.get(commentAtt).getThumbStatus();
        String num = commentList.get(commentAtt).getThumbsCount();
        if ("0".equals(connetstatus)) {
            commentList.get(commentAtt).setThumbStatus("1");
            commentList.get(commentAtt).setThumbsCount("" + (Integer.valueOf(num) + 1));
        } else if ("1".equals(connetstatus)) {
            commentList.get(commentAtt).setThumbStatus("0");
            commentList.get(commentAtt).setThumbsCount("" + (Integer.valueOf(num) - 1));
        }
        if (tabFragment1 != null) {
            tabFragment1.setData(commentList);
        }
    }

    /**
     * Type 1 toggles the like on the other-works item at praise_id, which the tapped row sets. Type 2
     * toggles the like on the current story and then reloads the likes tab so it shows the change.
     */
    @Override
    public void praiseOK(int type) {
        if (type == 1) {
            // Here the status is an int on the item, while for the current story it is a string;
            // for example, a count of "12" becomes "13" when liking and "11" when taking the like
            // back.
            int status = homeList.get(praise_id).getThumbStatus();
            if (status == 0) {
                homeList.get(praise_id).setThumbStatus(1);
                int num = Integer.valueOf(homeList.get(praise_id).getThumbsCount());
                homeList.get(praise_id).setThumbsCount("" + (num + 1));
            } else if (status == 1) {
                homeList.get(praise_id).setThumbStatus(0);
                int num = Integer.valueOf(homeList.get(praise_id).getThumbsCount());
                homeList.get(praise_id).setThumbsCount("" + (num - 1));
            }
            tabFragment3.setData(homeList);
        } else if (type == 2) {
            int status = Integer.valueOf(playData.getThumbStatus());
            if (status == 1) {
                playData.setThumbStatus("0");
                iv_like.setImageResource(R.mipmap.fabulous_gray);
            } else if (status == 0) {
                playData.setThumbStatus("1");
                iv_like.setImageResource(R.mipmap.fabulous_orange);
            }
            presenter.httpGive(proid, page_index2, pages);
        }
    }

    /**
     * Type "1" sets the state to not following and type "0" sets it to following; these match the
     * values that onClick and iMyDialog send to httpAttention.
     */
    @Override
    public void attOK(String type) {
        if ("1".equals(type)) {
            playData.setAttentionStatus("0");
            iv_attention.setImageResource(R.mipmap.attention);
        } else if ("0".equals(type)) {
            playData.setAttentionStatus("1");
            iv_attention.setImageResource(R.mipmap.attentioned);
        }
    }

    /**
     * Opens the recharge dialog, which is built once and reused. The chosen amount and payment way
     * are posted with the stored user id. The reply's status picks the payment path: 2 reads the
     * wetchatParams object and 1 reads the aliParams string. AppSetting.pay_result is set to 2
     * before either path runs. Parse failures are only logged, and onException does nothing, so a
     * failed request shows no message.
     */
    @Override
    public void noMomney() {
        if (rechargeDialog == null) {
            rechargeDialog = new RechargeDialog(this, new RechargeDialog.IRechargeDialog() {
                @Override
                public void onRecharge(int bambooCount, int payway) {
                    JSONObject panam = new JSONObject();
                    try {
                        panam.put("memberId", SharedUtil.instance().getLong("user_id"));
                        panam.put("coins", bambooCount);
                        panam.put("patten", payway);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    OpickLoader.onPostBody(PlaySongActivity.this, RequestsURL.coinsRecharge(), panam.toString(), new DefaultObserver() {
                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            try {
                                JSONObject json = new JSONObject(Tools.getGson().toJson(baseBean.getDatas()));
                                int status = json.getInt("status");
                                AppSetting.pay_result = 2;
                                if (status == 2) {//微信
                                    JSONObject wxParam = json.getJSONObject("wetchatParams");
                                    wxpay(wxParam);
                                } else if (status == 1) {//支付宝
                                    String aliParam = json.getString("aliParams");
                                    alipay(aliParam);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyLogUtils.i("支付参数解析错误");
                            }
                        }

                        @Override
                        public void onFail(BaseBean baseBean) {
                            ToastUtils.showToast(baseBean.getMessage());
                        }

                        @Override
                        public void onException(int error, String errorMeg) {
                        }
                    });
                }
            });
        }
        rechargeDialog.showDialog();

    }

    /**
     * If the player is playing this same story, it is toggled to pause before the recording screen
     * opens. A null reader does nothing.
     */
    @Override
    public void setSpeack(Reader reader) {
        if (reader != null) {
            if (videoPlayManage.isPlay()) {
                if (videoPlayManage != null && playData != null && (videoPlayManage.getNowsong().getPath()).equals(playData.getProPath())) {
                    videoPlayManage.playOrPause(iv_play,0);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("reader", reader);
            openActivity(ToSpeackActivity.class, bundle);
        }
    }

    @Override
    public void commentOK() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Reloads the comments from the first page so the new comment appears; it uses proid,
        // which last and next keep current.
        presenter.httpComment(UserDatas.getInstance().getUser_id(), proid, page_index1, pages);
    }

    @Override
    public void addOK() {
        ToastUtils.showToast("加入听单成功!");
        if (singlePopupwindow != null) {
            singlePopupwindow.dismiss();
        }
    }

    /**
     * Reloads the details with the same id, so the story-change branch in setPlayData is skipped,
     * and refresh finds the player still on this story and leaves playback as it is.
     */
    @Override
    public void shendGiftOK() {
        presenter.httpPlay(UserDatas.getInstance().getUser_id(), proid);
    }

    /**
     * Stores the data read by onShare; the popup is shown only when there is data.
     */
    @Override
    public void toShare(ShareData shareData) {
        this.shareData = shareData;
        if (shareData != null) {
            sharePopupwindow.showSharePopup(rl_content);
        }
    }

    @Override
    public void setBambooCount(int bambooCount) {
        this.bambooCount = bambooCount;
    }

    /**
     * Attaches the shared player to this activity. If the player is playing this story, the views
     * are bound again through play_song(null), the pause icon is shown, and isFirst is cleared so
     * that setPlayData does not start the story a second time. Called from onResume and from
     * setPlayData.
     */
    private void refresh() {
        if (videoPlayManage == null) {
            videoPlayManage = VideoPlayManage.getInstens();
        }
        videoPlayManage.setActivity(this);
        if (videoPlayManage.isPlay()) {
            if (playData != null && (videoPlayManage.getNowsong().getPath()).equals(playData.getProPath())) {
                play_song(null);
                iv_play.setImageResource(R.mipmap.suspend);
                isFirst = false;
            }
        }
    }

    @Override
    public void clenck(View view, int position) {

    }

    @Override
    public void playUser(View view, long authorId) {

    }

    @Override
    public void praise(String proid, int type) {

    }

    /**
     * Handles taps from the comment and other-works rows, with possition as an index into the
     * matching list. Type 1 likes a comment, type 2 likes another work (login required), type 3
     * opens the reply screen for a comment, and type 4 opens the commenter's profile when the id
     * parses to a non-zero number.
     */
    @Override
    public void clen(int type, int possition) {
        if (type == 1) {
            commentAtt = possition;
            String commentid = commentList.get(possition).getCommentId();
            presenter.httpCommentAtt(UserDatas.getInstance().getUser_id(), commentid);
        } else if (type == 2) {//tabFrgment3
            Long user_id = UserDatas.getInstance().getUser_id();
            if (user_id == 0) {
                openActivity(LoginActivity.class, null);
            } else {
                praise_id = possition;
                presenter.httpPraise(UserDatas.getInstance().getUser_id(), homeList.get(possition).getProId(), 1);

            }
        } else if (type == 3) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putString("id", commentList.get(possition).getCommentId());
            bundle.putString("proId", proid);
            openActivity(CommentReplyActivity.class, bundle);
        }else if (type==4){
            long menberid = 0;
            try {
                menberid = Long.valueOf(commentList.get(possition).getMemberId());
            } catch (Exception e) {
            }
            if (menberid != 0) {
                Bundle bundle = new Bundle();
                bundle.putLong("menberid", menberid);
                openActivity(UserParticularsActivity.class, bundle);
            }
        }

    }

    /**
     * Handles the listen-list popup. The header row, which reports -1, opens the screen for
     * creating a list with this story's id. A list row adds the story to the list at that index in
     * UserDatas.getItemLikes(), and addOK closes the popup afterwards.
     */
    @Override
    public void onClick(View view, int possion) {
        if (view.getId() == R.id.search_block_t) {

            if (possion == -1) {
                Bundle bundle = new Bundle();
                bundle.putString("proId", playData.getProId());
                openActivity(FoundSingleActivity.class, bundle);
            }
        } else if (view.getId() == R.id.search_block) {
            List<ItemLike> stories = UserDatas.getInstance().getItemLikes();
            if (stories != null && stories.size() > 0) {
                String singleID = stories.get(possion).getId();
                String storyID = playData.getProId();
                presenter.httpAddSingle(singleID, storyID);
            }

        }
    }

    /**
     * Labels 2 and 3 go to the two WeChat targets and set AppSetting.wx_type to 3 first; 4 and 5
     * go to the other two targets. Any other label does nothing. shareData is set, because toShare
     * only opens the popup when data has arrived.
     */
    @Override
    public void onShare(int lable) {
        if (lable == 2) {
            AppSetting.wx_type = 3;
            ShareSDKUtil.shareWX(shareData.getTitle(), shareData.getUrl(), shareData.getSummary(), shareData.getImgurl());
        } else if (lable == 3) {
            AppSetting.wx_type = 3;
            ShareSDKUtil.shareWXM(shareData.getTitle(), shareData.getUrl(), shareData.getSummary(), shareData.getImgurl());
        } else if (lable == 4) {
            ShareSDKUtil.shareSinaWeibo(shareData.getTitle(), shareData.getUrl(), shareData.getSummary(), shareData.getImgurl());

        } else if (lable == 5) {
            ShareSDKUtil.shareQQ(shareData.getTitle(), shareData.getUrl(), shareData.getSummary(), shareData.getImgurl());
        }
    }

    /**
     * Reads each tab's private mView field by reflection and attaches a click listener to it, with
     * the tab index stored as the view's tag. A click resizes the pager to that page and enables
     * load-more only for the other-works tab at index 2. A reflection failure is caught and logged
     * for that tab alone, while a null view ends the loop.
     */
    private void setTabListener() {
        for (int i = 0; i < tl_song_table.getTabCount(); i++) {
            TabLayout.Tab tab = tl_song_table.getTabAt(i);
            if (tab == null) {
                break;
            }
            Class tabClass = tab.getClass();
            try {
                Field field = tabClass.getDeclaredField("mView");
                field.setAccessible(true);
                View view = (View) field.get(tab);
                if (view == null) {
                    return;
                }
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) view.getTag();
                        if (song_viewpager != null) {
                            song_viewpager.resetHeight(position);
                        }
                        if (position == 2) {
                            refreshLayout.setEnableLoadmore(true);
                        } else {
                            refreshLayout.setEnableLoadmore(false);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the menu under the share icon. The popup is focusable and has a background, so a touch
     * outside closes it. Both rows require login, and both close the popup after acting.
     */
    public void showPopwindow(View view, Context context, int layoutRes) {
        View contentView = LayoutInflater.from(this).inflate(layoutRes, null, false);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置外部可点击
        window.setOutsideTouchable(true);
        // 设置弹出框可触摸
        window.setTouchable(true);
        // 必须要给调用这个方法，否则点击外部不会消失PopupWindow的背景
        window.setBackgroundDrawable(new BitmapDrawable());
        contentView.findViewById(R.id.ll_add_sing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Long user_id = UserDatas.getInstance().getUser_id();
                if (user_id == 0) {
                    openActivity(LoginActivity.class, null);
                } else {
                    // This row starts a download of the current story. An empty story id becomes
                    // 0, because Long.valueOf cannot parse empty text.
                    DownStory downStory = new DownStory();
                    downStory.setImgUrl(playData.getProCover());
                    downStory.setNetUrl(playData.getProPath());
                    downStory.setStoryAuthor(playData.getAuthor());
                    downStory.setStoryName(playData.getProName());
                    downStory.setStroyId(Long.valueOf(StringUtil.isEmpty(playData.getProId()) ? "0" : playData.getProId()));
                    UserDatas.getInstance().downloadFile(PlaySongActivity.this, downStory);
                    if (window != null) {
                        window.dismiss();
                    }
                }
            }
        });
        contentView.findViewById(R.id.ll_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Long user_id = UserDatas.getInstance().getUser_id();
                if (user_id == 0) {
                    openActivity(LoginActivity.class, null);
                } else {
                    // This row opens the listen-list popup with the user's lists; the choice comes
                    // back through onClick(View, int).
                    singlePopupwindow = new ListenSinglePopupwindow(PlaySongActivity.this, PlaySongActivity.this, UserDatas.getInstance().getItemLikes());
                    singlePopupwindow.showSharePopup(tv_tittle);
                    if (window != null) {
                        window.dismiss();
                    }
                }
            }
        });
        int[] point = new int[2];
        view.getLocationInWindow(point);
        window.showAsDropDown(view, 0, 0);
    }

    /**
     * Serves the three tab pages. getItem reads the activity's fragmentList field, and the titles
     * come from the list given to the constructor, so both lists must have the same length and
     * order.
     */
    class IndexPagerAdapter extends FragmentPagerAdapter {

        private List<String> titleList;

        public IndexPagerAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
            super(fm);
            this.titleList = titleList;
        }

        @Override
        public Fragment getItem(int position) {

            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return titleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        /**
         * Neither override calls super, so pages that leave the offscreen range stay attached and
         * keep their state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public void destroyItem(View container, int position, Object object) {

        }
    }


    /**
     * Runs when the confirm dialog closes; only label 1, the unfollow question, sends the unfollow
     * request with "1".
     */
    private MyDialog.IMyDialog iMyDialog = new MyDialog.IMyDialog() {
        @Override
        public void onDismiss(int lable) {
            if (lable == 1) {
                presenter.httpAttention(Long.valueOf(playData.getAuthorId()), UserDatas.getInstance().getUser_id(), "1");
            }
        }
    };

    /**
     * Built on the main thread when the activity is created, so handleMessage runs there and can
     * open a screen. It receives the result string that alipay posts from its worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    // The status text selects the type passed to PayResultActivity: "9000" gives
                    // 1, "8000" gives 2, and anything else gives 3.
                    String resultStatus = payResult.getResultStatus();
                    Bundle bundle = new Bundle();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        bundle.putInt("type", 1);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        bundle.putInt("type", 2);
                    } else {
                        bundle.putInt("type", 3);
                    }
                    openActivity(PayResultActivity.class, bundle);
                    break;
                }
            }
        }

    };

    /**
     * PayTask.pay blocks until it returns a result, so it runs on a new thread and passes the
     * result back through mHandler with SDK_PAY_FLAG.
     */
    private void alipay(final String aliParam) throws Exception {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PlaySongActivity.this.activity);
                final String result = alipay.pay(aliParam, true);
                Message msg = new Message();
                msg.obj = result;
                msg.what = SDK_PAY_FLAG;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * All seven fields must be present: getString throws a JSONException for any missing one, and
     * onSuccess catches it and only logs. The request is sent only when the app is installed and
     * supports the API; otherwise a toast explains why.
     */
    private void wxpay(JSONObject wxParam) throws Exception {
        String appid = wxParam.getString("appid");
        String noncestr = wxParam.getString("noncestr");
        String packageVale = wxParam.getString("package");
        String partnerid = wxParam.getString("partnerid");
        String prepayid = wxParam.getString("prepayid");
        String sign = wxParam.getString("sign");
        String timestamp = wxParam.getString("timestamp");
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, appid, false);
        api.registerApp(appid);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast("没有安装微信");
        } else if (!api.isWXAppSupportAPI()) {
            ToastUtils.showToast("当前微信版本不支持支付功能");
        } else {
            PayReq req = new PayReq();
            req.appId = appid;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.packageValue = packageVale;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.extData = "竹叶";
            req.sign = sign;
            api.sendReq(req);
        }
    }

    /**
     * On the chengeData action, it reloads comments from page 1 and fetches the balance again; it
     * ignores any other action.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), UserDatas.chengeData)) {
                page_index1 = 1;
                presenter.httpComment(UserDatas.getInstance().getUser_id(), proid, page_index1, pages);
                presenter.personalIndex();
            }
        }

    }

    /**
     * Runs refresh so that, on return from another screen, the shared player is bound to this
     * activity's views again. Page tracking here is paired with the end call in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refresh();
        MobclickAgent.onPageStart(UMUtils.playDetail);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UMUtils.playDetail);
        MobclickAgent.onPause(this);
    }

    /**
     * Unregisters before super so the receiver is released while the activity is still valid.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(m_msgReceiver);
        super.onDestroy();
    }
}
