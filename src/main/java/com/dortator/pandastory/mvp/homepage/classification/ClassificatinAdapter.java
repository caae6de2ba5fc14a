/*
 * Binds HomeList works into the home-list row layout and forwards taps on row controls to a
 * ClassificationView. Each holder looks up its views once, shows the play bar and registers itself
 * as the click listener on eight controls. A tap passes the view and the holder's current adapter
 * position to clickView, which picks the action by view id. The list is held by reference and can
 * be swapped with setData, which redraws every row.
 */
package com.dortator.pandastory.mvp.homepage.classification;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.ArrayList;
import java.util.List;

public class ClassificatinAdapter extends RecyclerView.Adapter<ClassificatinAdapter.MyViewHolder> {

    private Context mContext;
    private List<HomeList> manager = new ArrayList<>();
    /**
     * Receives every row tap; since clickView indexes its own list with the position, that list
     * should be in the same order as the one given here.
     */
    private ClassificationView likebooView;

    public ClassificatinAdapter(Context mContext, List<HomeList> list, ClassificationView likebooView) {
        this.mContext = mContext;
        // Keeps the caller's list object rather than a copy, so changes to it appear after the
        // next notify.
        this.manager = list;
        this.likebooView = likebooView;
    }

    /*  更新数据*/
    public void setData(List<HomeList> mCities) {
        // Replaces the whole list and redraws every row; no per-item change is reported.
        manager = mCities;
        this.notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder;
        //自定义的布局文件
        View view = View.inflate(parent.getContext(), R.layout.item_home_list, null);
        viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // RecyclerView passes a position below getItemCount, which reads this same list.
        HomeList homeList = manager.get(position);
        String headImg = homeList.getHeadImg();
        // An empty or null URL loads the logo, so a recycled holder does not keep an old image.
        if (!("").equals(headImg) && headImg != null) {
            Glide.with(mContext).load(headImg).error(R.mipmap.logo).into(holder.ci_user_pic);
        } else {
            Glide.with(mContext).load(R.mipmap.logo).into(holder.ci_user_pic);
        }

        String proCover = homeList.getProCover();
        //作品图片
        if (!("").equals(proCover) && proCover != null) {
            Glide.with(mContext).load(proCover).error(R.mipmap.logo).into(holder.iv_pic);
        } else {
            Glide.with(mContext).load(R.mipmap.logo).into(holder.iv_pic);
        }

        holder.tv_user_name.setText(homeList.getNickname());
        holder.tv_time.setText(homeList.getPublishTime());

        holder.tv_production_msg.setText(homeList.getProIntroduction());
        holder.tv_production_name.setText(homeList.getProName());

        holder.hear_num.setText(homeList.getPlaysCount());
        holder.gift_num.setText(homeList.getGiftsCount());
        holder.praise_num.setText(homeList.getThumbsCount());
        holder.msg_num.setText(homeList.getCommentsCount());

        String vip = homeList.getVip();
        // Only "0" hides the VIP mark; null or any other value shows it.
        if (("0").equals(vip)) {
            holder.iv_vip.setVisibility(View.GONE);
        } else {
            holder.iv_vip.setVisibility(View.VISIBLE);
        }
        String viep_grade = homeList.getLevel();
     /*"vipLevel": "1"   //1-5为会员等级，0为未开通*/
        if (("1").equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv1);
        } else if (("2").equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv2);
        } else if (("3").equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv3);
        } else if (("4").equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv4);
        } else if (("5").equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv5);
        } else if (("0").equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv0);
        }
        // Only 0 and 1 set the like icon; other values leave the icon from the holder's earlier
        // bind.
        int status = homeList.getThumbStatus();
        if (status==0) {
            holder.iv_praise.setImageResource(R.mipmap.praise_no);
        } else if (status==1) {
            holder.iv_praise.setImageResource(R.mipmap.praise);
        }
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    /**
     * Keeps each row's views so that binding does not search the view tree again, and passes the
     * row's clicks on to the view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CircleImageView1 ci_user_pic;
        private TextView tv_user_name, tv_time, tv_production_msg, tv_production_name;
        private RoundedImageView iv_pic;
        private TextView hear_num, gift_num, praise_num, msg_num;

        private ImageView iv_vip, iv_vip_grade;
        private ImageView iv_play, iv_play_setting, iv_praise;
    private View ll_play_all;
        private View rl_all;
        private View ll_pic_all;
        private View  ll_praise;

        MyViewHolder(View view) {
            super(view);

            //头像，用户名，vip，vip等级
            //时间，作品信息
            //封面，作品名字，播放数，礼物数，赞数，评论数
            //播放+n，设置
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
            ll_play_all = view.findViewById(R.id.ll_play_all);
            // The play bar is always shown in this adapter's rows, so iv_play and iv_play_setting
            // can be tapped.
            ll_play_all.setVisibility(View.VISIBLE);
            iv_play = view.findViewById(R.id.iv_play);
            iv_play_setting = view.findViewById(R.id.iv_play_setting);
            ll_pic_all = view.findViewById(R.id.ll_pic_all);
            iv_praise = view.findViewById(R.id.iv_praise);
            ll_praise = view.findViewById(R.id.ll_praise);

            // rl_all and ll_play_all get no listener; only these eight controls reach clickView.
            ll_praise.setOnClickListener(this);
            iv_play.setOnClickListener(this);
            iv_play_setting.setOnClickListener(this);
            ll_pic_all.setOnClickListener(this);
            ci_user_pic.setOnClickListener(this);
            tv_production_msg.setOnClickListener(this);
            iv_pic.setOnClickListener(this);
            tv_production_name.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at tap time, so it follows moves made since binding
            // rather than the position given to onBindViewHolder.
            likebooView.clickView(view, getAdapterPosition());
        }
    }

}
