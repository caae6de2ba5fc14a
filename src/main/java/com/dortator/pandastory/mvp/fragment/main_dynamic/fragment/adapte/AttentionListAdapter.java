/*
 * Binds DynamicAttention entries to rows built from the item_home_list layout. Each row shows the
 * author's avatar, name, member badge and level, the work's cover, text and counts, and whether it
 * was liked. The list is held by reference and swapped whole through setData, which redraws every
 * row. Each row forwards clicks on its clickable areas to IMainDynamicView.clickView with the row
 * position and the type number given at construction, so one view can serve several tabs.
 */
package com.dortator.pandastory.mvp.fragment.main_dynamic.fragment.adapte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.DynamicAttention;
import com.dortator.pandastory.bean.DynamicAttentionInfo;
import com.dortator.pandastory.mvp.fragment.main_dynamic.IMainDynamicView;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.ArrayList;
import java.util.List;

public class AttentionListAdapter extends RecyclerView.Adapter<AttentionListAdapter.MyViewHolder> {

    private Context mContext;
    private List<DynamicAttention> manager = new ArrayList<>();
    private IMainDynamicView iMainHomeView;
    /**
     * Type number passed back with every click; the fragments in this package pass 1 or 2.
     */
    private int ytpe = 0;

    public AttentionListAdapter(Context context, List<DynamicAttention> manager, IMainDynamicView iMainHomeView, int ytpe) {
        mContext = context;
        this.ytpe = ytpe;
        this.manager = manager;
        this.iMainHomeView = iMainHomeView;
    }

    /**
     * Takes the given list by reference and calls notifyDataSetChanged, so all rows rebind.
     * Callers must pass a non-null list, because getItemCount calls size on it.
     */
    public void setData(List<DynamicAttention> mCities) {
        manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //填充布局
        View view = View.inflate(parent.getContext(), R.layout.item_home_list, null);
        //MyViewHolder类是我们自定义的一个继承自RecyclerView.ViewHolder的类
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        DynamicAttention homeList = manager.get(position);
        // Every row reads its cover, text and counts from this object, so getProInfo has to return
        // one.
        DynamicAttentionInfo proInfo = homeList.getProInfo();
        String headImg = homeList.getHeadImg();
        // Empty or null URLs show the logo, so a reused holder keeps nothing a previously bound item
        // left there.
        if (!"".equals(headImg) && null != headImg) {
            Glide.with(mContext).load(headImg).error(R.mipmap.logo).into(holder.ci_user_pic);
        } else {
            Glide.with(mContext).load(R.mipmap.logo).into(holder.ci_user_pic);
        }
        String proCover = proInfo.getProCover();
        if (!"".equals(proCover) && null != proCover) {
            Glide.with(mContext).load(proCover).error(R.mipmap.logo).into(holder.iv_pic);
        } else {
            Glide.with(mContext).load(R.mipmap.logo).into(holder.iv_pic);
        }
        holder.tv_user_name.setText(homeList.getNickname());
        holder.tv_time.setText(proInfo.getPublishTime());
        holder.tv_production_msg.setText(proInfo.getProIntroduction());
        holder.tv_production_name.setText(proInfo.getProName());
        holder.hear_num.setText(proInfo.getListensNum());
        holder.gift_num.setText(proInfo.getGiftsNum());
        holder.praise_num.setText(proInfo.getThumbsNum());
        holder.msg_num.setText(proInfo.getCommentsNum());
        String vip = homeList.getVip(); //是否会员 0：不是
        // Only the exact string "0" hides the badge. Any other value, including null, shows it.
        if ("0".equals(vip)) {
            holder.iv_vip.setVisibility(View.GONE);
        } else {
            holder.iv_vip.setVisibility(View.VISIBLE);
        }
        // Level strings "0" to "5" pick the matching badge image; for example, "3" shows vip_lv3.
        String viep_grade = homeList.getLevel();//用户等级
        if ("1".equals(viep_grade)) {//一级
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv1);
        } else if ("2".equals(viep_grade)) {//二级
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv2);
        } else if ("3".equals(viep_grade)) {//三级
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv3);
        } else if ("4".equals(viep_grade)) {//四级
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv4);
        } else if ("5".equals(viep_grade)) {//五级
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv5);
        } else if ("0".equals(viep_grade)) {//零级
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv0);
        }
        // 0 shows the empty like icon and 1 shows the filled one.
        int status = proInfo.getThumbStatus();//是否点赞过  0没有 1是
        if (status == 0) {//未点赞过
            holder.iv_praise.setImageResource(R.mipmap.praise_no);
        } else if (status == 1) {
            holder.iv_praise.setImageResource(R.mipmap.praise);
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the current list, so setData with an empty list leaves no rows.
        return manager.size();
    }

    /**
     * Finds every row view once and registers itself as the click listener for six areas: the work
     * block, the user block, the like area, the cover, the name and the introduction.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView1 ci_user_pic;//用户头像
        private TextView tv_user_name;//用户名称
        private ImageView iv_vip;//是否会员
        private ImageView iv_vip_grade;//用户等级
        private TextView tv_time;//发布时间
        private TextView tv_production_msg;//作品介绍
        private RoundedImageView iv_pic;//作品封面
        private TextView tv_production_name;//作品名称
        private TextView hear_num;//听数
        private TextView gift_num;//礼物数
        private TextView praise_num;//点赞数
        private TextView msg_num;//评论数
        private View rl_all;//用户信息整体
        private View ll_praise;//点赞
        private ImageView iv_praise;//点赞图标
        private ImageView iv_play;//播放按钮
        private View ll_play_all;//可点击范围
        private View rl_sotryAll;//可点击范围

        MyViewHolder(View view) {
            super(view);
            ci_user_pic = view.findViewById(R.id.ci_user_pic);
            tv_user_name = view.findViewById(R.id.tv_user_name);
            iv_vip = view.findViewById(R.id.iv_vip);
            iv_vip_grade = view.findViewById(R.id.iv_vip_grade);
            tv_time = view.findViewById(R.id.tv_time);
            tv_production_msg = view.findViewById(R.id.tv_production_msg);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_production_name = view.findViewById(R.id.tv_production_name);
            hear_num = view.findViewById(R.id.hear_num);
            gift_num = view.findViewById(R.id.gift_num);
            praise_num = view.findViewById(R.id.praise_num);
            msg_num = view.findViewById(R.id.msg_num);
            rl_all = view.findViewById(R.id.rl_all);
            ll_praise = view.findViewById(R.id.ll_praise);
            iv_praise = view.findViewById(R.id.iv_praise);
            iv_play = view.findViewById(R.id.iv_play);
            // The play button and its clickable area are hidden for every row this adapter
            // creates.
            iv_play.setVisibility(View.GONE);
            ll_play_all = view.findViewById(R.id.ll_play_all);
            ll_play_all.setVisibility(View.GONE);
            rl_sotryAll = view.findViewById(R.id.rl_sotryAll);
            rl_sotryAll.setOnClickListener(this);
            rl_all.setOnClickListener(this);
            ll_praise.setOnClickListener(this);
            iv_pic.setOnClickListener(this);
            tv_production_name.setOnClickListener(this);
            tv_production_msg.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the position at click time, which can differ from the bound
            // position after list changes, and it is RecyclerView.NO_POSITION (-1) while an update
            // is pending. The view receives it unchanged, along with ytpe.
            iMainHomeView.clickView(view, getAdapterPosition(), ytpe);
        }
    }
}
