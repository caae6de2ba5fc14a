/*
 * Shows a paged feed of works posted by the users the signed-in user follows, with pull-to-refresh
 * and load-more driven by SmartRefreshLayout. onStart checks the stored user_id: zero shows the
 * sign-in panel, and any other value requests page 1 from AttentionPresenter, which answers
 * through setData. The page field is shared by the request and the result handler, so setData
 * replaces the list for page 1 and appends to it for later pages. A like tap records the tapped
 * work and asks the presenter to toggle it. praiseOK then flips the stored state and count and
 * redraws the list.
 */
package com.dortator.pandastory.mvp.dynamic.attention;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMVPFragment;
import com.dortator.pandastory.bean.DynamicAttention;
import com.dortator.pandastory.bean.DynamicAttentionInfo;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AttentionFragment extends BaseMVPFragment<IAttentionView, AttentionPresenter> implements IAttentionView {

    private View view;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rcv_list;
    private BaseRecyclerAdapter<DynamicAttention> adapter;
    /**
     * The backing list given to the adapter. It is cleared and refilled in place rather than
     * replaced.
     */
    private List<DynamicAttention> itemLikes = new ArrayList<>();
    private LinearLayout ll_content,ll_noLogin;
    /**
     * The page last requested. setData reads it to choose between replacing and appending, so it
     * must be set before each request.
     */
    private int page = 1;
    /**
     * Row whose like request is in flight; praiseOK applies the result to clickInfo, the work shown
     * in that row.
     */
    private int clickPosition = 0;
    private DynamicAttentionInfo clickInfo;

    @Override
    protected View initView(LayoutInflater inflater) {
            view = inflater.inflate(R.layout.fragment_attemtion, null);
            return view;
    }

    @Override
    public AttentionPresenter initPresenter() {
        return new AttentionPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        rcv_list = (RecyclerView) view.findViewById(R.id.rcv_list);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        ll_noLogin = (LinearLayout) view.findViewById(R.id.ll_noLogin);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing here means an empty first page leaves no stale entries in the backing
                // list.
                itemLikes.clear();
                page = 1;
                presenter.dynamicAttention(SharedUtil.instance().getLong("user_id"), page);
                // The indicator closes as soon as the request is sent, and the data arrives later
                // through setData.
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request, so setData sees a page above 1 and appends.
                page++;
                presenter.dynamicAttention(SharedUtil.instance().getLong("user_id"), page);
                refreshLayout.finishLoadmore();
            }
        });
        initAdapter();
    }
    /**
     * Both the icon and the text of the sign-in panel open the login screen.
     */
    @OnClick({R.id.iv_noLogin,R.id.tv_noLogin})
    public  void  onClick(View v){
        switch (v.getId()){
            case R.id.iv_noLogin:
            case R.id.tv_noLogin:
                openActivity(LoginActivity.class, null);
                break;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts, so coming back from the login screen reloads
        // page 1 here. A stored user_id of 0 counts as signed out.
        if(SharedUtil.instance().getLong("user_id")==0){
            refreshLayout.setVisibility(View.GONE);
            ll_noLogin.setVisibility(View.VISIBLE);
        }else{
            page = 1;
            refreshLayout.setVisibility(View.VISIBLE);
            ll_noLogin.setVisibility(View.GONE);
            presenter.dynamicAttention(SharedUtil.instance().getLong("user_id"), page);
        }
    }
    private void initAdapter(){
        RecyManager.setBase(activity, rcv_list, 0);
        adapter = new BaseRecyclerAdapter<DynamicAttention>(activity, R.layout.item_home_list) {
            @Override
            public void convert(BaseRecyclerHolder holder, final DynamicAttention item, final int position, boolean isScrolling) {
                final DynamicAttentionInfo proInfo = item.getProInfo();
                // Rows reuse item_home_list, and its play-all strip is hidden in this feed.
                holder.setViewVisible(R.id.ll_play_all, View.GONE);
                //设置头像地址
                if (!StringUtil.isEmpty(item.getHeadImg())) {
                    Glide.with((Activity) activity).load(item.getHeadImg()).error(R.mipmap.logo).into((ImageView) holder.getView(R.id.ci_user_pic));
                }
                //设置封面图
                if (!StringUtil.isEmpty(proInfo.getProCover())) {
                    Glide.with((Activity) activity).load(proInfo.getProCover()).error(R.mipmap.logo).into((ImageView) holder.getView(R.id.iv_pic));
                }

                holder.setText(R.id.tv_user_name, item.getNickname());//用户名称
                holder.setText(R.id.tv_time, proInfo.getPublishTime());//发布时间
                holder.setText(R.id.tv_production_msg, proInfo.getProIntroduction());//描述
                holder.setText(R.id.tv_production_name, proInfo.getProName());//作品名称
                holder.setText(R.id.gift_num, proInfo.getGiftsNum());//礼物
                holder.setText(R.id.praise_num,proInfo.getThumbsNum());//点赞
                holder.setText(R.id.msg_num, proInfo.getCommentsNum());//评论
                holder.setText(R.id.hear_num, proInfo.getListensNum());//收听

                // Only the string "0" hides the VIP badge. Null or any other value shows it.
                if ("0".equals(item.getVip())) {
                    holder.setViewVisible(R.id.iv_vip, View.GONE);
                } else {
                    holder.setViewVisible(R.id.iv_vip, View.VISIBLE);
                }
                String viep_grade = item.getLevel();
                // Levels "0" to "5" each pick a badge, and any other value sets no image.
                if ("1".equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv1);
                } else if ("2".equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv2);
                } else if ("3".equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv3);
                } else if ("4".equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv4);
                } else if ("5".equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv5);
                } else if ("0".equals(viep_grade)) {
                    holder.setImageResource(R.id.iv_vip_grade, R.mipmap.vip_lv0);
                }
                if (proInfo.getThumbStatus() == 0) {//0：未点赞，1：已点赞
                    holder.setImageResource(R.id.iv_praise, R.mipmap.praise_no);
                } else if (proInfo.getThumbStatus() == 1) {
                    holder.setImageResource(R.id.iv_praise, R.mipmap.praise);
                }
                holder.getView(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击头像.用户名称 跳转用户主页
                        long menberid = 0;
                        // A member id that is null or not a number makes Long.valueOf throw, which
                        // leaves 0, so no screen opens. For example, "12" opens user 12's page
                        // under the "menberid" key.
                        try {
                            menberid = Long.valueOf(item.getMemberId());
                        }catch (Exception e){ }
                        if(menberid!=0){
                            Bundle bundle = new Bundle();
                            bundle.putLong("menberid", menberid);
                            openActivity(UserParticularsActivity.class, bundle);
                        }
                    }
                });
                holder.getView(R.id.tv_production_msg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击描述 跳转用户主页
                        long menberid = 0;
                        // Uses the same parse and guard as the header tap, so the description
                        // opens the same user page.
                        try {
                            menberid = Long.valueOf(item.getMemberId());
                        }catch (Exception e){ }
                        if(menberid!=0){
                            Bundle bundle = new Bundle();
                            bundle.putLong("menberid", menberid);
                            openActivity(UserParticularsActivity.class, bundle);
                        }
                    }
                });
                holder.getView(R.id.rl_sotryAll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击图片或文字详情，跳转播放界面
                        String proid = proInfo.getProId();
                        // The player opens only when the work id is non-empty, and the id is
                        // passed under the "proid" key.
                        if(proid!=null && !"".equals(proid)){
                            Bundle bundle = new Bundle();
                            bundle.putString("proid", proid);
                            openActivity(PlaySongActivity.class, bundle);
                        }
                    }
                });
                holder.getView(R.id.ll_praise).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点赞
                        // A work id that is missing or not numeric sends no like request.
                        long proId;
                        try {
                            proId = Long.valueOf(proInfo.getProId());
                        }catch (Exception e){ return; }
                        // Recorded only after the id parses and before the request goes out, so
                        // the reply finds them set.
                        clickPosition = position;
                        clickInfo = proInfo;
                        presenter.praise(SharedUtil.instance().getLong("user_id"), proId);
                    }
                });
            }
        };
        rcv_list.setAdapter(adapter);
    }

    @Override
    public void setData(List<DynamicAttention> itemLikes) {
        // Load-more is enabled only when this page returned at least 10 items. For example, 7
        // items are taken as the last page and disable it.
        if (!ArrayUtil.isEmpty(itemLikes) && itemLikes.size() >= 10) {
            refreshLayout.setEnableLoadmore(true);
        } else {
            refreshLayout.setEnableLoadmore(false);
        }
        if(page == 1){
            // An empty first page shows the empty-state view in place of the list and does not
            // touch the adapter.
            if(ArrayUtil.isEmpty(itemLikes)){
                ll_content.setVisibility(View.VISIBLE);
                rcv_list.setVisibility(View.GONE);
            }else {
                ll_content.setVisibility(View.GONE);
                rcv_list.setVisibility(View.VISIBLE);
                this.itemLikes.clear();
                this.itemLikes.addAll(itemLikes);
                adapter.setData(this.itemLikes);
            }
        }else {
            // Later pages are appended. An empty one adds nothing, and load-more was already
            // disabled above.
            this.itemLikes.addAll(itemLikes);
            adapter.setData(this.itemLikes);
        }
    }

    @Override
    public void praiseOK() {
        // Applies to the work that was tapped, even if the list was reloaded since.
        DynamicAttentionInfo proInfo = clickInfo;
        if (proInfo == null) {
            return;
        }
        // The count is held as a string and parsed here. For example, "5" becomes "6" on a like.
        int num = Integer.valueOf(proInfo.getThumbsNum());
        if (proInfo.getThumbStatus() == 0) {
            proInfo.setThumbStatus(1);
            proInfo.setThumbsNum((num + 1) + "");
        } else {
            proInfo.setThumbStatus(0);
            // On unlike the count is kept at zero or above, so "0" stays "0" rather than becoming
            // "-1", while "5" becomes "4".
            proInfo.setThumbsNum((num - 1) >= 0 ? ((num - 1) + "") : 0 + "");
        }
        // The whole list is redrawn because only the work object, not its row, is known here.
        adapter.notifyDataSetChanged();
    }
}
