/*
 * Shows the current user's followers or followed accounts as a list, choosing which one from the
 * "type" string in the launching intent, and lets each row be followed or unfollowed. init reads
 * type, builds the adapter and asks FansAndConcernPresenter to load, and the presenter answers
 * through setFansList. A tap on a row's follow button stores that row in the fans field, then
 * either sends a follow request at once or opens a MyDialog whose onDismiss sends the unfollow.
 * The result comes back to onAttention, which updates the remembered row or reloads the list and
 * then redraws every row.
 */
package com.dortator.pandastory.mvp.mine.fans_concern;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.Fans;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.tools.ToastUtil;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 粉丝关注
 *
 */
public class FansAndConcernActivity extends BaseMvpActivity<IFansAndConcernView, FansAndConcernPresenter> implements IFansAndConcernView, MyDialog.IMyDialog{


    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.rcv_list)
    RecyclerView rcv_list;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Empty-state container, shown in place of refreshLayout when there is nothing to list.
     */
    @BindView(R.id.ll_content)
    LinearLayout ll_content;

    private BaseRecyclerAdapter<Fans> fansAdapter;
    /**
     * Either "fans" or "attention"; any other value loads nothing and leaves the title and empty
     * text unset. Read again by the adapter and by onAttention.
     */
    private String type;
    /**
     * The row whose follow button was last tapped; onAttention and onDismiss act on it, not on the
     * id they receive.
     */
    private Fans fans;

    @Override
    protected int initViewId() {
        return R.layout.activity_public;
    }

    @Override
    public FansAndConcernPresenter initPresenter() {
        return new FansAndConcernPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        initStatusBar(true, R.color.themeCorlor);

        // Pull-to-refresh and load-more are both off, so the list changes only through
        // presenter.personalFans calls.
        refreshLayout.setEnableLoadmore(false);//是否开启加载
        refreshLayout.setEnableRefresh(false);//是否开启刷新

        // The launching intent must carry a Bundle under "bundle" holding "type".
        type = getIntent().getBundleExtra("bundle").getString("type");

        // Runs before the load request so fansAdapter exists before any setFansList result can
        // arrive.
        initRecyclerView();

        if("fans".equals(type)){
            tv_tittle.setText("粉丝");
            presenter.personalFans("fans");
            tv_content.setText("您还没有粉丝呢~~~");
        }else if("attention".equals(type)){
            tv_tittle.setText("关注");
            presenter.personalFans("attention");
            tv_content.setText("您还没有关注呢~~~");
        }
    }

    private void initRecyclerView(){

        RecyManager.setBase(this, rcv_list,0);//加载recyclerview

        // convert fills one item_fans row from one Fans.
        fansAdapter = new BaseRecyclerAdapter<Fans>(this, R.layout.item_fans){//本页面adapter
            @Override
            public void convert(BaseRecyclerHolder holder, final Fans fans, int position, boolean isScrolling) {
                CircleImageView1 iv_img = (CircleImageView1) holder.getView(R.id.iv_img);//设置头像
                Glide.with(FansAndConcernActivity.this).load(fans.getHeadImg()).error(R.mipmap.logo).into(iv_img);

                holder.setText(R.id.tv_name,fans.getNickname());
                // Prefixing "" turns the numeric works count into a String for setText.
                holder.setText(R.id.tv_opusCount,""+fans.getProductsNum());

                // The VIP badge shows only when getVip() is exactly 1.
                if(fans.getVip()==1){
                    holder.setViewVisible(R.id.iv_vip,View.VISIBLE);
                }else{
                    holder.setViewVisible(R.id.iv_vip,View.GONE);
                }

                // Level strings "1" to "5" pick the matching badge; any other value, null
                // included, falls to vip_lv0.
                if("1".equals(fans.getLevel())){
                    holder.setImageResource(R.id.iv_lv,R.mipmap.vip_lv1);
                }else if("2".equals(fans.getLevel())){
                    holder.setImageResource(R.id.iv_lv,R.mipmap.vip_lv2);
                }else if("3".equals(fans.getLevel())){
                    holder.setImageResource(R.id.iv_lv,R.mipmap.vip_lv3);
                }else if("4".equals(fans.getLevel())){
                    holder.setImageResource(R.id.iv_lv,R.mipmap.vip_lv4);
                }else if("5".equals(fans.getLevel())){
                    holder.setImageResource(R.id.iv_lv,R.mipmap.vip_lv5);
                }else{
                    holder.setImageResource(R.id.iv_lv,R.mipmap.vip_lv0);
                }

                // The button look depends on both attentionStatus and type: status 1 on the fans
                // list shows a blue mutual-follow label, status 0 or 1 on the attention list shows
                // the orange outlined followed label, and any status other than 0 or 1 shows the
                // orange follow button on either list.
                LinearLayout ll_concern = (LinearLayout) holder.getView(R.id.ll_concern);
                if(fans.getAttentionStatus()==0){//未关注
                    if("fans".equals(type)){//粉丝列表显示关注，可关注
                        ll_concern.setBackgroundResource(R.drawable.orange_color_change_round);
                        holder.setViewVisible(R.id.iv_follow,View.VISIBLE);
                        holder.setText(R.id.tv_text,"关注");
                        holder.setTextColor(R.id.tv_text,R.color.white);
                    }else if("attention".equals(type)){//关注列表显示已关注，可取消关注
                        ll_concern.setBackgroundResource(R.drawable.left_right_orange_round);
                        holder.setViewVisible(R.id.iv_follow,View.GONE);
                        holder.setText(R.id.tv_text,"已关注");
                        holder.setTextColor(R.id.tv_text,R.color.orange_fb8c31);
                    }
                }else if(fans.getAttentionStatus()==1){//已关注
                    if("fans".equals(type)){//粉丝列表显示互相关注，可取消关注
                        ll_concern.setBackgroundResource(R.drawable.blue_color_change_round);
                        holder.setViewVisible(R.id.iv_follow,View.GONE);
                        holder.setText(R.id.tv_text,"互相关注");
                        holder.setTextColor(R.id.tv_text,R.color.white);
                    }else if("attention".equals(type)){//关注列表显示已关注，可取消关注
                        ll_concern.setBackgroundResource(R.drawable.left_right_orange_round);
                        holder.setViewVisible(R.id.iv_follow,View.GONE);
                        holder.setText(R.id.tv_text,"已关注");
                        holder.setTextColor(R.id.tv_text,R.color.orange_fb8c31);
                    }
                }else{//显示关注，可关注
                    ll_concern.setBackgroundResource(R.drawable.orange_color_change_round);
                    holder.setViewVisible(R.id.iv_follow,View.VISIBLE);
                    holder.setText(R.id.tv_text,"关注");
                    holder.setTextColor(R.id.tv_text,R.color.white);
                }

                // Status 0 on the fans list sends a follow (0) at once; status 0 on the attention
                // list and status 1 on either list first ask for confirmation; any other status
                // follows at once. The row is stored first so the later callbacks know which one
                // to update.
                ll_concern.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FansAndConcernActivity.this.fans=fans;
                        if(fans.getAttentionStatus()==0){
                            if("fans".equals(type)){
                                presenter.personalUnfollow(0,fans.getId());
                            }else{
                                new MyDialog(FansAndConcernActivity.this,FansAndConcernActivity.this).showDialog("确定不再关注吗？");
                            }
                        }else if(fans.getAttentionStatus()==1){
                            new MyDialog(FansAndConcernActivity.this,FansAndConcernActivity.this).showDialog("确定不再关注吗？");
                        }else{
                            presenter.personalUnfollow(0,fans.getId());
                        }
                    }
                });
                // Tapping the avatar opens that user's profile, passing the id under the key
                // "menberid".
                holder.getView(R.id.iv_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putLong("menberid",fans.getId());
                        openActivity(UserParticularsActivity.class,bundle);
                    }
                });

            }
        };

        rcv_list.setAdapter(fansAdapter);
    }




    /**
     * Only the back button is bound; it closes the screen.
     */
    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
        }
    }

    @Override
    public void setFansList(List<Fans> fansList) {
        // The presenter passes null here when the server answers code 200010, and that case also
        // shows the empty-state text.
        if(ArrayUtil.isEmpty(fansList)){
            //            显示暂无数据
            refreshLayout.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
        }else{
            refreshLayout.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            // Only a non-empty list reaches the adapter, so the empty case leaves the old rows in
            // place behind the hidden refreshLayout.
            fansAdapter.setData(fansList);
        }

    }

    /**
     * attentionStatus is the value that was sent to the server. Example: 0 means a follow
     * succeeded, so the row becomes status 1 and a toast shows; 1 means an unfollow succeeded,
     * which reloads the whole attention list so the row disappears, or on the fans list just sets
     * the row back to 0.
     */
    @Override
    public void onAttention(int attentionStatus,long fansId) {
        if(attentionStatus==0){//关注成功
            fans.setAttentionStatus(1);
            ToastUtil.ToastMessage(FansAndConcernActivity.this,"关注成功",R.mipmap.dialog_follow);
        }else if(attentionStatus==1){//取消关注
            if("attention".equals(type)){
                presenter.personalFans("attention");
            }else{
                fans.setAttentionStatus(0);
            }
        }
        // Posts the Integer 1 to the default EventBus after every successful follow or unfollow.
        EventBus.getDefault().post(1);
        // Redraws all rows so the changed button state of the stored row shows.
        fansAdapter.notifyDataSetChanged();
    }

    /**
     * Confirmation result from MyDialog: only a label of 1, with a row already stored, sends the
     * unfollow request (status 1).
     */
    @Override
    public void onDismiss(int lable) {
        if(lable==1 && fans!=null){
            presenter.personalUnfollow(1,fans.getId());
        }
    }
}
