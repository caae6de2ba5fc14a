/*
 * Renders a HomeList story entry as one row of a MultiType list, acting as the ItemViewBinder for
 * that item with the item_home_list layout. It binds mostly as StoryAdapter does, with two
 * differences: an empty avatar or cover URL loads the app logo, and a VIP marker is shown or
 * hidden from the entry's vip field. Each created holder receives the OnClinck callback directly
 * and forwards clicks on its areas with the view and adapter position. Play or pause icons again
 * come from the VideoPlayManage instance's current URL, and the result is written back into the
 * entry.
 */
package com.dortator.pandastory.mvp.homepage.search.adapte;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.mvp.homepage.search.OnClinck;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.dortator.pandastory.view.other.CircleImageView1;

import me.drakeet.multitype.ItemViewBinder;

public class StoryItemAdapter extends ItemViewBinder {

    private Context mContext;
    private String type = "";
    private OnClinck likebooView;

    /**
     * Consulted only while binding, so a change in playback is reflected when rows are rebound.
     */
    private VideoPlayManage videoPlayManage;

    public StoryItemAdapter(Context context, OnClinck likebooView) {
        mContext = context;
        this.likebooView = likebooView;
        if (videoPlayManage == null) {
            videoPlayManage = VideoPlayManage.getInstens();
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing the parent with attachToRoot false lets the row's root layout parameters resolve
        // against the RecyclerView, while the RecyclerView itself does the attaching.
        View view = inflater.inflate(R.layout.item_home_list, parent, false);
        // The holder keeps its own reference to the callback; a null callback is allowed and makes
        // clicks do nothing.
        MViewHolder viewHolder = new MViewHolder(view, likebooView);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The cast assumes only HomeList items reach this binder; any other item type routed here
        // throws ClassCastException.
        HomeList bean = (HomeList) item;
        String headImg = bean.getHeadImg();
        // With an empty or null URL the logo shows, so a recycled holder does not keep the old image.
        if (!"".equals(headImg) && headImg != null) {
            Glide.with(mContext).load(headImg).error(R.mipmap.logo).into(((MViewHolder) holder).ci_user_pic);
        } else {
            Glide.with(mContext).load(R.mipmap.logo).into(((MViewHolder) holder).ci_user_pic);
        }
        String proCover = bean.getProCover();
        if (!"".equals(proCover) && proCover != null) {
            Glide.with(mContext).load(proCover).error(R.mipmap.logo).into(((MViewHolder) holder).iv_pic);
        } else {
            Glide.with(mContext).load(R.mipmap.logo).into(((MViewHolder) holder).iv_pic);
        }
        ((MViewHolder) holder).tv_user_name.setText(bean.getNickname());
        ((MViewHolder) holder).tv_time.setText(bean.getPublishTime());
        ((MViewHolder) holder).tv_production_msg.setText(bean.getProIntroduction());
        ((MViewHolder) holder).tv_production_name.setText(bean.getProName());
        ((MViewHolder) holder).hear_num.setText(bean.getPlaysCount());
        ((MViewHolder) holder).gift_num.setText(bean.getGiftsCount());
        ((MViewHolder) holder).praise_num.setText(bean.getThumbsCount());
        ((MViewHolder) holder).msg_num.setText(bean.getCommentsCount());
        // Only the exact string 0 hides the VIP marker; null, empty or any other value shows it.
        String vip = bean.getVip();
        if ("0".equals(vip)) {
            ((MViewHolder) holder).iv_vip.setVisibility(View.GONE);
        } else {
            ((MViewHolder) holder).iv_vip.setVisibility(View.VISIBLE);
        }
        // Levels outside 0 to 5 leave the badge from this holder's previous binding in place.
        String viep_grade = bean.getLevel();
        if ("1".equals(viep_grade)) {
            ((MViewHolder) holder).iv_vip_grade.setImageResource(R.mipmap.vip_lv1);
        } else if ("2".equals(viep_grade)) {
            ((MViewHolder) holder).iv_vip_grade.setImageResource(R.mipmap.vip_lv2);
        } else if ("3".equals(viep_grade)) {
            ((MViewHolder) holder).iv_vip_grade.setImageResource(R.mipmap.vip_lv3);
        } else if ("4".equals(viep_grade)) {
            ((MViewHolder) holder).iv_vip_grade.setImageResource(R.mipmap.vip_lv4);
        } else if ("5".equals(viep_grade)) {
            ((MViewHolder) holder).iv_vip_grade.setImageResource(R.mipmap.vip_lv5);
        } else if ("0".equals(viep_grade)) {
            ((MViewHolder) holder).iv_vip_grade.setImageResource(R.mipmap.vip_lv0);
        }
        // Values other than 0 and 1 keep the like icon from the previous binding.
        int status = bean.getThumbStatus();
        if (status == 0) {
            ((MViewHolder) holder).iv_praise.setImageResource(R.mipmap.praise_no);
        } else if (status == 1) {
            ((MViewHolder) holder).iv_praise.setImageResource(R.mipmap.praise);
        }
        // Example: with playback on and getNowUrl equal to this entry's getProPath, the row shows
        // pause and setIsplay(true) marks the entry; otherwise the play icon is shown and the
        // entry is marked false, so only rows whose path equals the playing URL read as playing.
        if (videoPlayManage.isPlay()) {
            String path = videoPlayManage.getNowUrl();
            if (path.equals(bean.getProPath())) {
                ((MViewHolder) holder).iv_play.setImageResource(R.mipmap.pause);
                bean.setIsplay(true);
            } else {
                ((MViewHolder) holder).iv_play.setImageResource(R.mipmap.player);
                bean.setIsplay(false);
            }
        } else {
            ((MViewHolder) holder).iv_play.setImageResource(R.mipmap.player);
            bean.setIsplay(false);
        }
    }

    /**
     * Holds one row's views plus the callback, and is itself the click listener for every
     * clickable area of the row.
     */
    public class MViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView1 ci_user_pic;
        private TextView tv_user_name;
        private ImageView iv_vip, iv_vip_grade;
        private TextView tv_time;
        private TextView tv_production_msg;
        private RoundedImageView iv_pic;
        private TextView tv_production_name;
        private TextView hear_num, gift_num, praise_num, msg_num;
        private View ll_play_all;
        private ImageView iv_play;
        private View iv_play_setting;
        private ImageView iv_praise;
        private View ll_praise, rl_sotryAll, rl_all;
        private View ll_pic_all;
        private OnClinck mListener;

        public MViewHolder(View view, OnClinck listener) {
            super(view);
            mListener = listener;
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

            ll_play_all = view.findViewById(R.id.ll_play_all);ll_play_all.setVisibility(View.VISIBLE);
            iv_play = view.findViewById(R.id.iv_play);
            // The play-setting button is hidden at creation, so its listener attached below never
            // fires in these rows, while the play area stays visible.
            iv_play_setting = view.findViewById(R.id.iv_play_setting); iv_play_setting.setVisibility(View.GONE);
            ll_pic_all = view.findViewById(R.id.ll_pic_all);
            iv_praise = view.findViewById(R.id.iv_praise);
            rl_sotryAll = view.findViewById(R.id.rl_sotryAll);
            rl_all = view.findViewById(R.id.rl_all);
            ll_praise = view.findViewById(R.id.ll_praise);

            rl_all.setOnClickListener(this);
            tv_production_msg.setOnClickListener(this);
            rl_sotryAll.setOnClickListener(this);
            iv_play.setOnClickListener(this);
            iv_play_setting.setOnClickListener(this);
            ll_praise.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A null callback turns clicks into no-ops. getAdapterPosition can also be
            // RecyclerView.NO_POSITION (-1) during data changes, and it is forwarded as is.
            if (mListener != null) {
                mListener.onClick(view, getAdapterPosition());
            }
        }
    }

}
