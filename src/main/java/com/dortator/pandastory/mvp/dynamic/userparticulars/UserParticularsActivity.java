/*
 * Shows one member's profile: blurred header, avatar, counts, photo album, a paged list of works,
 * and follow, message, praise and share actions. Clicks and refresh events call the presenter,
 * which posts a request and answers through setData, attOK, praiseOK or toShare. setData updates
 * the stored model and setViewData pushes it into the views. The page counter is shared state:
 * onResume, pull-to-refresh and attOK set it to 1 so the next response replaces the model, while
 * load-more raises it so the response is appended. After each render prosList is the model's own
 * works list, and click positions and praise_id index into it.
 */
package com.dortator.pandastory.mvp.dynamic.userparticulars;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.ProsList;
import com.dortator.pandastory.bean.ShareData;
import com.dortator.pandastory.bean.UserParticulars;
import com.dortator.pandastory.dialog.SharePopupwindow;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.dynamic.FansActivity;
import com.dortator.pandastory.mvp.dynamic.FansContributionActivity;
import com.dortator.pandastory.mvp.dynamic.userparticulars.adapte.MemuAdapter;
import com.dortator.pandastory.mvp.dynamic.userparticulars.adapte.UserParticularsListAdapter;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.mvp.message.chat.ChatActivity;
import com.dortator.pandastory.utils.app.AppSetting;
import com.dortator.pandastory.utils.app.ShareSDKUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.view.other.CircleImageView1;
import com.dortator.pandastory.view.other.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class UserParticularsActivity extends BaseMvpActivity<UserParticularsView, UserParticularsPresenter> implements UserParticularsView, SharePopupwindow.IShare {

    @BindView(R.id.iv_mine)
    ImageView iv_mine;
    @BindView(R.id.iv_mine_circle)
    CircleImageView1 iv_mine_circle;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.iv_vip)
    ImageView iv_vip;
    @BindView(R.id.iv_leve)
    ImageView iv_leve;
    @BindView(R.id.tv_signature)
    TextView tv_signature;
    @BindView(R.id.tv_attention_num)
    TextView tv_attention_num;
    @BindView(R.id.tv_fans)
    TextView tv_fans;
    @BindView(R.id.tv_gift_num)
    TextView tv_gift_num;
    @BindView(R.id.rv_menu)
    RecyclerView rv_menu;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.tv_attention)
    ImageView tv_attention;//关注
    @BindView(R.id.tv_attention_ok)
    ImageView tv_attention_ok;//已关注
    @BindView(R.id.tv_letter)
    ImageView tv_letter;//私信
    @BindView(R.id.tv_noAlbum)
    TextView tv_noAlbum;
    @BindView(R.id.tv_noOpus)
    TextView tv_noOpus;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    /**
     * Id of the profile being shown, read from the launching intent; stays 0 when no "bundle"
     * extra was passed.
     */
    private long menberid = 0;
    /**
     * Nickname and avatar URL from the last render, forwarded to ChatActivity; before the first
     * response they are "" and null.
     */
    private String name = "";
    private UserParticulars userParticulars = null;
    private String pic;

    private List<ProsList> prosList = new ArrayList<>();
    private MemuAdapter memuAdapter;
    private String att_type = "";

    private SharePopupwindow sharePopupwindow;
    private UserParticularsListAdapter particularsListAdapter;
    /**
     * Page to request next; setData reads it when a response arrives to choose between replacing
     * and appending, so its value at that moment decides the outcome. Each request asks for
     * pageNum (10) items.
     */
    private int page = 1;
    private int pageNum = 10;
    private SmartRefreshLayout refreshLayout;
    private ShareData shareData;
    /**
     * Index into prosList of the work whose praise request is pending; praiseOK toggles that item
     * when the server confirms.
     */
    private int praise_id;

    @Override
    protected int initViewId() {
        return R.layout.activity_user_particulars;
    }

    @Override
    public UserParticularsPresenter initPresenter() {
        return new UserParticularsPresenter(UserParticularsActivity.this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        sharePopupwindow = new SharePopupwindow(this, this);
        // Placeholder header: the app logo blurred with radius 25, replaced in setViewData when
        // the model has a gaussPath.
        Glide.with(this).load(R.mipmap.logo).bitmapTransform(new BlurTransformation(UserParticularsActivity.this, 25)).crossFade().into(iv_mine);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            menberid = bundle.getLong("menberid");
        }

        // Pull-to-refresh and load-more are both enabled; their listeners are attached in
        // initRefresh.
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);//刷新加载布局
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        initRefresh();
        rv_list.setHasFixedSize(true);//RecyclerView尺寸固定
        // Nested scrolling is turned off so the works list scrolls with the page rather than on
        // its own.
        rv_list.setNestedScrollingEnabled(false);//禁止嵌套滑动
        iv_back.setFocusable(true);
    }

    @OnClick({R.id.iv_back, R.id.iv_share, R.id.tv_letter, R.id.tv_attention_ok, R.id.tv_fans, R.id.tv_attention_num, R.id.tv_gift_num, R.id.tv_attention})
    public void onClick(View v) {
        // A user id of 0 means nobody is logged in; the follow, unfollow and message branches send
        // such users to LoginActivity instead.
        Long user_id = UserDatas.getInstance().getUser_id();
        Bundle bundle;
        switch (v.getId()) {
            case R.id.iv_back:
                UserParticularsActivity.this.finish();
                break;
            case R.id.iv_share://分享
                presenter.getShareData(menberid);
                break;
            case R.id.tv_fans://粉丝
                bundle = new Bundle();
                bundle.putLong("menberid", menberid);
                // FansActivity is opened with type 1 for this member's fans and type 2, in the
                // tv_attention_num branch, for the members they follow.
                bundle.putLong("type", 1);
                openActivity(FansActivity.class, bundle);
                break;
            case R.id.tv_attention://关注
                if (user_id == 0) {
                    openActivity(LoginActivity.class, null);
                } else {
                    // "0" is sent from the follow button and "1" from the followed button; the
                    // profile id goes out as fansId and the logged-in id as memberId, and attOK
                    // then reloads page 1 so the button pair matches the server's attentionStatus.
                    att_type = "0";
                    presenter.httpAttention(menberid, UserDatas.getInstance().getUser_id(), att_type);
                }
                break;
            case R.id.tv_letter://私信
                if (user_id == 0) {
                    openActivity(LoginActivity.class, null);
                } else {
                    bundle = new Bundle();
                    // Chat is opened with the profile's id plus the name and avatar stored by the
                    // last setViewData.
                    bundle.putLong("id", menberid);
                    bundle.putString("name", name);
                    bundle.putString("pic", pic);
                    openActivity(ChatActivity.class, bundle);
                }
                break;
            case R.id.tv_attention_ok://已关注
                if (user_id == 0) {
                    openActivity(LoginActivity.class, null);
                } else {
                    att_type = "1";
                    presenter.httpAttention(menberid, UserDatas.getInstance().getUser_id(), att_type);
                }
                break;
            case R.id.tv_attention_num://关注
                bundle = new Bundle();
                bundle.putLong("menberid", menberid);
                bundle.putLong("type", 2);
                openActivity(FansActivity.class, bundle);
                break;
            case R.id.tv_gift_num://礼物
                bundle = new Bundle();
                bundle.putLong("menberid", menberid);
                openActivity(FansContributionActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onItemOnclick(View view, int oldpostion, int postion) {

    }

    private void initRefresh() {
        // 刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts paging at 1 so the response replaces the model; the indicator
                // is closed right away, not when the response arrives.
                page = 1;
                presenter.httpParticulars(menberid, page, pageNum);
                refreshlayout.finishRefresh();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more asks for the next page, and setData appends its works to the current
                // list; as with refresh, the indicator closes before the response comes back.
                page++;
                presenter.httpParticulars(menberid, page, pageNum);
                refreshlayout.finishLoadmore();
            }
        });
    }

    /**
     * Page 1 replaces the whole model. Later pages append their works to the existing list, which
     * assumes a page-1 response arrived first; without one, or without a works list, nothing is appended.
     */
    @Override
    public void setData(UserParticulars reader) {
        if (page == 1) {
            userParticulars = reader;
        } else if (userParticulars != null && userParticulars.getProsList() != null
                && reader != null && reader.getProsList() != null) {
            userParticulars.getProsList().addAll(reader.getProsList());
        }
        if (userParticulars != null) {
            setViewData();
        }
    }

    @Override
    public void onClick(View view, int position) {
        switch (view.getId()) {
            case R.id.iv_pic://作品图片
            case R.id.search_block:
                // Work clicks arrive here with a position into prosList; an album row has no id and
                // reaches no case. Clicks with an empty or null work id are ignored.
                String proid = prosList.get(position).getProId();
                // Works whose id is null or empty open nothing.
                if (proid != null && !"".equals(proid)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("proid", proid);
                    openActivity(PlaySongActivity.class, bundle);
                }
                break;
            case R.id.ll_praise_num://喜欢
                Long user_id = UserDatas.getInstance().getUser_id();
                if (user_id == 0) {
                    openActivity(LoginActivity.class, null);
                } else {
                    // The position is saved before the request so praiseOK can find the item once
                    // the server replies.
                    praise_id = position;
                    String proID = prosList.get(position).getProId();
                    if (proID != null && !"".equals(proID)) {
                        presenter.httpPraise(UserDatas.getInstance().getUser_id(), proID);
                    }
                }
                break;
        }
    }

    @Override
    public void attOK() {
        // A follow change alters counts and attentionStatus, so page 1 is fetched again and
        // replaces the model.
        page = 1;
        presenter.httpParticulars(menberid, page, pageNum);
    }

    @Override
    public void praiseOK() {
        // Toggles the saved item locally instead of reloading: status 0 with count "12" becomes
        // status 1 with "13", and status 1 with "13" goes back to 0 with "12". Other status values
        // leave the item unchanged, yet the list is still handed to the adapter again.
        int status = prosList.get(praise_id).getThumbStatus();
        if (status == 0) {
            prosList.get(praise_id).setThumbStatus(1);
            int num = Integer.valueOf(prosList.get(praise_id).getThumbsNum());
            prosList.get(praise_id).setThumbsNum("" + (num + 1));
        } else if (status == 1) {
            prosList.get(praise_id).setThumbStatus(0);
            int num = Integer.valueOf(prosList.get(praise_id).getThumbsNum());
            prosList.get(praise_id).setThumbsNum("" + (num - 1));
        }

        particularsListAdapter.setData(prosList);
    }

    @Override
    public void toShare(ShareData shareData) {
        // Stored for onShare, which runs when the user picks a target in the popup; the popup
        // opens only when data came back.
        this.shareData = shareData;
        if (shareData != null) {
            sharePopupwindow.showSharePopup(ll_content);//弹出分享菜单
        }
    }

    private void setViewData() {
        // Header and avatar are loaded only when the model has a non-empty URL, with the logo
        // shown on load error; otherwise the current image stays.
        String gaosi_pic = userParticulars.getGaussPath();
        if (gaosi_pic != null && !"".equals(gaosi_pic)) {
            Glide.with(this).load(gaosi_pic).error(R.mipmap.logo).into(iv_mine);
        }

        pic = userParticulars.getHeadImg();
        if (pic != null && !"".equals(pic)) {
            Glide.with(this).load(pic).error(R.mipmap.logo).into(iv_mine_circle);
        }

        // Counts are shown as label plus number in brackets, for example 粉丝(25).
        tv_fans.setText("粉丝(" + userParticulars.getFansNum() + ")");
        tv_attention_num.setText("关注(" + userParticulars.getAttentionsNum() + ")");
        tv_gift_num.setText("礼物(" + userParticulars.getGiftsNum() + ")");

        // An empty or missing photo list shows the tv_noAlbum text in place of the album strip;
        // the horizontal adapter is built on the first non-empty list and only refreshed with new
        // data after that.
        List<String> menus_pic = userParticulars.getPhotosList();
        if (menus_pic != null && menus_pic.size() > 0) {
            tv_noAlbum.setVisibility(View.GONE);
            rv_menu.setVisibility(View.VISIBLE);
            if (memuAdapter == null) {
                memuAdapter = new MemuAdapter(this, menus_pic, this);
                CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(this);
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv_menu.setLayoutManager(mLayoutManager);
                rv_menu.setAdapter(memuAdapter);
            } else {
                memuAdapter.setData(menus_pic);
            }
        } else {
            tv_noAlbum.setVisibility(View.VISIBLE);
            rv_menu.setVisibility(View.GONE);
        }

        // prosList now refers to the model's list, the one later pages are appended to, so click
        // positions and praiseOK index the same items the adapter shows.
        prosList = userParticulars.getProsList();
        if (prosList != null && prosList.size() > 0) {
            tv_noOpus.setVisibility(View.GONE);
            rv_list.setVisibility(View.VISIBLE);
            if (particularsListAdapter == null) {
                CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(this);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rv_list.setLayoutManager(mLayoutManager);
                particularsListAdapter = new UserParticularsListAdapter(this, prosList, this);
                rv_list.setAdapter(particularsListAdapter);
            } else {
                particularsListAdapter.setData(prosList);
            }
        } else {
            tv_noOpus.setVisibility(View.VISIBLE);
            rv_list.setVisibility(View.GONE);
        }

        // Name is kept in the field so the message button can pass it to chat.
        name = userParticulars.getNickname();
        tv_user_name.setText(name);
        tv_signature.setText(userParticulars.getSignature());
        // The VIP badge is made visible only when vip is 1.
        if (userParticulars.getVip() == 1) {
            iv_vip.setVisibility(View.VISIBLE);
        }
        // Level strings "1" to "5" pick badges vip_lv1 to vip_lv5; any other value, null included,
        // picks vip_lv0, so level "7" shows vip_lv0.
        if ("1".equals(userParticulars.getLevel())) {
            iv_leve.setImageResource(R.mipmap.vip_lv1);
        } else if ("2".equals(userParticulars.getLevel())) {
            iv_leve.setImageResource(R.mipmap.vip_lv2);
        } else if ("3".equals(userParticulars.getLevel())) {
            iv_leve.setImageResource(R.mipmap.vip_lv3);
        } else if ("4".equals(userParticulars.getLevel())) {
            iv_leve.setImageResource(R.mipmap.vip_lv4);
        } else if ("5".equals(userParticulars.getLevel())) {
            iv_leve.setImageResource(R.mipmap.vip_lv5);
        } else {
            iv_leve.setImageResource(R.mipmap.vip_lv0);
        }
        // Status 0 shows only the follow button and 1 only the followed button; any other value
        // leaves both as they were.
        int type = userParticulars.getAttentionStatus();//0 未关注   1 已关注
        if (type == 0) {
            tv_attention_ok.setVisibility(View.GONE);
            tv_attention.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            tv_attention_ok.setVisibility(View.VISIBLE);
            tv_attention.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page 1 is reloaded each time the screen resumes, so coming back from login, chat or the
        // fans screens shows current data.
        page = 1;
        presenter.httpParticulars(menberid, page, pageNum);
    }

    @Override
    public void onShare(int lable) {
        // Labels 2 to 5 each pick one ShareSDKUtil target (both WeChat calls also set
        // AppSetting.wx_type to 3); other labels do nothing. shareData is the value stored by
        // toShare.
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
}
