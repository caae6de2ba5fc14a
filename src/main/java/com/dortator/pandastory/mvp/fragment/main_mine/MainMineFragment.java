/*
 * Shows the user's profile page: header images, nickname, signature, VIP and level badges, fan,
 * follow and work counts, and a horizontal strip of album photos. Sign-in state is read each time
 * from the stored "user_id", where 0 means signed out. onStart either resets the page to
 * signed-out placeholders or asks MainMinePresenter for the profile and photos, and the presenter
 * answers through setMine and setPhotoList. Each click target except the avatar and nickname opens
 * its screen only when signed in, and otherwise shows a login toast. Sharing takes two steps: the
 * share button asks the presenter for ShareData, toShare stores it and opens the popup, and the
 * popup's onShare callback sends it to the chosen platform.
 */
package com.dortator.pandastory.mvp.fragment.main_mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMVPFragment;
import com.dortator.pandastory.bean.Mine;
import com.dortator.pandastory.bean.ShareData;
import com.dortator.pandastory.dialog.SharePopupwindow;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.homepage.foundsingle.FoundSingleActivity;
import com.dortator.pandastory.mvp.mine.LocalVoiceActivity;
import com.dortator.pandastory.mvp.mine.MyLevelActivity;
import com.dortator.pandastory.mvp.mine.MyOpusActivity;
import com.dortator.pandastory.mvp.mine.SettingActivity;
import com.dortator.pandastory.mvp.mine.album.AlbumActivity;
import com.dortator.pandastory.mvp.mine.bamboo.BambooActivity;
import com.dortator.pandastory.mvp.mine.download.DownloadActivity;
import com.dortator.pandastory.mvp.mine.fans_concern.FansAndConcernActivity;
import com.dortator.pandastory.mvp.mine.perfect_msg.PerfectMsgActivity;
import com.dortator.pandastory.mvp.mine.recently_played.RecentlyPlayedActivity;
import com.dortator.pandastory.utils.app.AppSetting;
import com.dortator.pandastory.utils.app.ShareSDKUtil;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的
 */
public class MainMineFragment  extends BaseMVPFragment<IMainMineView, MainMinePresenter> implements IMainMineView, SharePopupwindow.IShare {

    /**
     * These views are looked up in init from the layout held in v, so they are unset until init
     * has run.
     */
    private ImageView iv_mine, iv_vip, iv_lv;
    private CircleImageView1 iv_mine_circle;
    private TextView tv_petName, tv_content, tv_fans, tv_concern, tv_opus;
    private RecyclerView rcv_album;

    private View v;
    /**
     * The adapter for the album strip is created in initRecyclerView, and setPhotoList
     * dereferences it, so it must exist before any photo list arrives.
     */
    private BaseRecyclerAdapter<String> photoAdapter;
    /**
     * Holds the last non-null profile passed to setMine.
     */
    private Mine mine;
    private SharePopupwindow sharePopupwindow;
    /**
     * Holds the share payload from the latest toShare, and onShare reads it when a platform is
     * picked.
     */
    private ShareData shareData;

    @Override
    protected View initView(LayoutInflater inflater) {
        // The layout is inflated without a parent, and the root is kept in v so init can find the
        // child views.
        v = inflater.inflate(R.layout.fragment_main_mine, null);
        return v;
    }

    @Override
    public MainMinePresenter initPresenter() {
        // The presenter receives this fragment and uses it as the lifecycle owner for its network
        // calls and as the context for analytics.
        return new MainMinePresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registers for the events handled by onGetEventBus, and onDestroy undoes this.
        EventBus.getDefault().register(this);
        iv_mine = v.findViewById(R.id.iv_mine);
        iv_mine_circle = v.findViewById(R.id.iv_mine_circle);
        iv_vip = v.findViewById(R.id.iv_vip);
        iv_lv = v.findViewById(R.id.iv_lv);
        tv_petName = v.findViewById(R.id.tv_petName);
        tv_content = v.findViewById(R.id.tv_content);
        tv_fans = v.findViewById(R.id.tv_fans);
        tv_concern = v.findViewById(R.id.tv_concern);
        tv_opus = v.findViewById(R.id.tv_opus);
        rcv_album = v.findViewById(R.id.rcv_album);

        // The fragment is the popup's IShare listener, so the platform the user picks comes back
        // through onShare.
        sharePopupwindow = new SharePopupwindow(getActivity(), this);

        // The adapter must be built before setPhotoList runs, so the album starts out with null
        // data set on an existing adapter.
        initRecyclerView();
        setPhotoList(null);
        // A stored user_id of 0 means nobody is signed in, so the placeholder logos are set at
        // once; onStart sets them again through Glide.
        if (SharedUtil.instance().getLong("user_id") == 0) {
            iv_mine.setImageResource(R.mipmap.logo_vague);
            iv_mine_circle.setImageResource(R.mipmap.logo);
        }
    }


    /**
     * One handler serves all the listed ids and dispatches on the clicked view's id.
     */
    @OnClick({R.id.iv_share, R.id.ll_recently_played, R.id.ll_album, R.id.tv_fans, R.id.tv_concern, R.id.tv_opus
            , R.id.ll_voice, R.id.iv_mine_circle, R.id.tv_petName, R.id.iv_setting, R.id.ll_down, R.id.iv_lv, R.id.ll_bamboo, R.id.ll_myHear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_mine_circle:
            // The avatar and the nickname share this branch: a signed-out user goes to login, and
            // a signed-in user goes to the profile editor.
            case R.id.tv_petName: {//点击头像登录  完善资料页面
                if (SharedUtil.instance().getLong("user_id") == 0) {//未登录
                    openActivity(LoginActivity.class, null);
                } else {//已登录
                    openActivity(PerfectMsgActivity.class, null);
                }
            }
            break;
            case R.id.ll_voice://声音库
            {
                if (SharedUtil.instance().getLong("user_id") == 0) {//未登录
                    ToastUtils.showToast("请先登录");
                } else {//已登录
                    openActivity(LocalVoiceActivity.class, null);
                }
            }
            break;
            case R.id.iv_lv://等级
            {
                if (SharedUtil.instance().getLong("user_id") == 0) {//未登录
                    ToastUtils.showToast("请先登录");
                } else {//已登录
                    openActivity(MyLevelActivity.class, null);
                }
            }
            break;
            case R.id.iv_share://分享
            {
                if (SharedUtil.instance().getLong("user_id") == 0) {//未登录
                    ToastUtils.showToast("请先登录");
                } else {//已登录
                    // Does not open the popup itself: the presenter fetches ShareData and calls
                    // toShare, which shows the popup.
                    presenter.getShareData();
                }
            }
            break;
            case R.id.iv_setting: {//设置
                if (SharedUtil.instance().getLong("user_id") == 0) {//未登录
                    ToastUtils.showToast("请先登录");
                } else {//已登录
                    openActivity(SettingActivity.class, null);
                }
            }
            break;
            case R.id.tv_fans://粉丝
            {
                if (SharedUtil.instance().getLong("user_id") == 0) {//未登录
                    ToastUtils.showToast("请先登录");
                } else {//已登录
                    Bundle bundle1 = new Bundle();
                    // FansAndConcernActivity serves both the fans entry and the follow entry, and
                    // the "type" extra picks the list: "fans" here, "attention" in the follow
                    // branch.
                    bundle1.putString("type", "fans");
                    openActivity(FansAndConcernActivity.class, bundle1);
                }
            }
            break;
            case R.id.ll_album://相册
            {
                if (SharedUtil.instance().getLong("user_id") == 0) {//未登录
                    ToastUtils.showToast("请先登录");
                } else {//已登录
                    openActivity(AlbumActivity.class, null);
                }
            }
            break;
            case R.id.tv_concern:  //关注
            {
                if (SharedUtil.instance().getLong("user_id") == 0) {//未登录
                    ToastUtils.showToast("请先登录");
                } else {//已登录
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("type", "attention");
                    openActivity(FansAndConcernActivity.class, bundle2);
                }
            }
            break;
            case R.id.tv_opus:  //我的作品
            {
                if (SharedUtil.instance().getLong("user_id") == 0) {//未登录
                    ToastUtils.showToast("请先登录");
                } else {//已登录
                    openActivity(MyOpusActivity.class, null);
                }
            }
            break;
            case R.id.ll_myHear: {
                if (SharedUtil.instance().getLong("user_id") == 0) {//未登录
                    ToastUtils.showToast("请先登录");
                } else {//已登录
                    openActivity(FoundSingleActivity.class, null);
                }
            }
            break;

            case R.id.ll_down:
            {//下载
                if (SharedUtil.instance().getLong("user_id") == 0) {//未登录
                    ToastUtils.showToast("请先登录");
                } else {//已登录
                    openActivity(DownloadActivity.class, null);
                }
            }
            break;
            case R.id.ll_recently_played:
            {//最近播放
                if (SharedUtil.instance().getLong("user_id") == 0) {//未登录
                    ToastUtils.showToast("请先登录");
                } else {//已登录
                    openActivity(RecentlyPlayedActivity.class, null);
                }
            }
            break;
            case R.id.ll_bamboo://竹贴
            {
                if (SharedUtil.instance().getLong("user_id") == 0) {//未登录
                    ToastUtils.showToast("请先登录");
                } else {//已登录
                    openActivity(BambooActivity.class, null);
                }
            }
            break;
        }

    }

    /**
     * Called by SharePopupwindow with the chosen target code. Codes 2 to 5 each send the same
     * title, link, summary and image from shareData to one platform, and any other code is
     * ignored.
     */
    @Override
    public void onShare(int lable) {
        if (lable == 2) {//微信好友
            // Both WeChat targets set AppSetting.wx_type to 3 before sharing; the Weibo and QQ
            // branches leave it as it is.
            AppSetting.wx_type = 3;
            ShareSDKUtil.shareWX(shareData.getTitle(), shareData.getUrl(), shareData.getSummary(), shareData.getImgurl());
        } else if (lable == 3) {//朋友圈
            AppSetting.wx_type = 3;
            ShareSDKUtil.shareWXM(shareData.getTitle(), shareData.getUrl(), shareData.getSummary(), shareData.getImgurl());
        } else if (lable == 4) {//新浪微博
            ShareSDKUtil.shareSinaWeibo(shareData.getTitle(),shareData.getUrl(),shareData.getSummary(),shareData.getImgurl());
        } else if (lable == 5) {//QQ好友
            ShareSDKUtil.shareQQ(shareData.getTitle(), shareData.getUrl(), shareData.getSummary(), shareData.getImgurl());
        }
    }

    @Override
    public void setMine(Mine mine) {
        if (mine != null) {
            this.mine = mine;
            //  设置头部背景
            Glide.with(getActivity()).load(mine.getCover()).error(R.color.gray_dcdcdc).into(iv_mine);
            //  设置头像
            Glide.with(getActivity()).load(mine.getHeadImg()).error(R.mipmap.touxiang2).into(iv_mine_circle);
            tv_petName.setText(mine.getNickname());
            tv_content.setText(mine.getSignature());

            // The VIP badge is shown when vip is 1; hiding it for signed-out users is done in
            // onStart.
            if (mine.getVip() == 1) {
                iv_vip.setVisibility(View.VISIBLE);
            }
            iv_lv.setVisibility(View.VISIBLE);

            // The level is compared as a string: "1" to "5" each pick their own badge, so "3"
            // shows vip_lv3. Anything else, including null, shows the level-0 badge.
            if ("1".equals(mine.getLevel())) {
                iv_lv.setImageResource(R.mipmap.vip_lv1);
            } else if ("2".equals(mine.getLevel())) {
                iv_lv.setImageResource(R.mipmap.vip_lv2);
            } else if ("3".equals(mine.getLevel())) {
                iv_lv.setImageResource(R.mipmap.vip_lv3);
            } else if ("4".equals(mine.getLevel())) {
                iv_lv.setImageResource(R.mipmap.vip_lv4);
            } else if ("5".equals(mine.getLevel())) {
                iv_lv.setImageResource(R.mipmap.vip_lv5);
            } else {
                iv_lv.setImageResource(R.mipmap.vip_lv0);
            }

            // Each count is appended in brackets, so 12 fans gives "粉丝 (12)"; onStart resets these
            // labels to the bare words for signed-out users.
            tv_fans.setText("粉丝 (" + mine.getFansNum() + ")");
            tv_concern.setText("关注 (" + mine.getAttentionsNum() + ")");
            tv_opus.setText("我的作品 (" + mine.getProductsNum() + ")");
        }
    }

    //   相册初始化
    public void initRecyclerView() {
        RecyManager.setHorizontalBase(getActivity(), rcv_album, LinearLayoutManager.HORIZONTAL);
        // Each item is a photo URL loaded into iv_photo as a bitmap, showing a loading image until
        // it arrives and the logo if it fails.
        photoAdapter = new BaseRecyclerAdapter<String>(getActivity(), R.layout.item_album) {
            @Override
            public void convert(BaseRecyclerHolder holder, String item, int position, boolean isScrolling) {
                ImageView iv_photo = holder.getView(R.id.iv_photo);
                //图片加载
                Glide.with(getActivity()).load(item).
                        asBitmap().placeholder(R.mipmap.loading).error(R.mipmap.logo).into(iv_photo);
            }
        };

        rcv_album.setAdapter(photoAdapter);
        photoAdapter.onAttachedToRecyclerView(rcv_album);

    }

    @Override
    public void setPhotoList(List<String> photoList) {
        // Replaces the strip's data: init passes null, onStart passes an empty list for a
        // signed-out user, and the presenter passes the fetched URLs.
        photoAdapter.setData(photoList);

    }

    @Override
    public void toShare(ShareData shareData) {
        this.shareData = shareData;
        if (shareData != null) {
            sharePopupwindow.showSharePopup(v);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (SharedUtil.instance().getLong("user_id") == 0) {//未登录
            Glide.with(getActivity()).load(R.mipmap.logo_vague).into(iv_mine);
            Glide.with(getActivity()).load(R.mipmap.logo).into(iv_mine_circle);
            iv_lv.setVisibility(View.GONE);
            iv_vip.setVisibility(View.GONE);
            setPhotoList(new ArrayList<>());
            tv_petName.setText("点击登录");
            tv_content.setText("");
            tv_fans.setText("粉丝");
            tv_concern.setText("关注");
            tv_opus.setText("我的作品");
        } else {//已登录
            presenter.personalIndex();  //个人主页
            presenter.personalPhotos(); //个人相册
        }
    }

    /**
     * Only an Integer event equal to 2 reloads the album; any other value is ignored.
     */
    @Subscribe
    public void onGetEventBus(Integer position){
        if (position == 2){
            presenter.personalPhotos(); //个人相册
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check means unregister runs only for a subscriber that is currently
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            //取消订阅事件
            EventBus.getDefault().unregister(this);
        }
    }
}
