/*
 * Binds a list of HomeList story entries to rows inflated from item_home_list in a RecyclerView.
 * Each row gets its avatar, cover, text fields, counters, level badge and like icon from the
 * entry. While binding, it asks the VideoPlayManage instance whether something is playing and at
 * which URL, shows a pause icon on the row whose proPath matches, and writes that result back into
 * the entry through setIsplay. Clicks on six areas of a row all go to one OnClinck callback with
 * the clicked view and the row's adapter position, and the callback tells the areas apart by view.
 */
package com.dortator.pandastory.mvp.homepage.search.adapte;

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
import com.dortator.pandastory.mvp.homepage.search.OnClinck;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.ArrayList;
import java.util.List;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 before any data arrives. setData and the
     * three-argument constructor replace it with the caller's own list object, so later edits to
     * that list show only after a notify call. It must not be set to null, since getItemCount and
     * onBindViewHolder dereference it.
     */
    private List<HomeList> manager = new ArrayList<>();
    private String type = "";
    private OnClinck likebooView;

    /**
     * Read during every bind to pick each row's play or pause icon; it is not observed, so a
     * change in playback shows only when rows are bound again.
     */
    private VideoPlayManage videoPlayManage;

    public StoryAdapter(Context context, OnClinck likebooView) {
        mContext = context;
        this.likebooView = likebooView;
        if (videoPlayManage == null) {
            videoPlayManage = VideoPlayManage.getInstens();
        }
    }

    public StoryAdapter(Context context, List<HomeList> mCities, OnClinck likebooView) {
        mContext = context;
        manager = mCities;
        this.likebooView = likebooView;
        if (videoPlayManage == null) {
            videoPlayManage = VideoPlayManage.getInstens();
        }
    }

    /**
     * Swaps the whole backing list and redraws every row, so play icons and isplay flags are
     * recomputed for all visible rows.
     */
    public void setData(List<HomeList> mCities) {
        manager = mCities;
        notifyDataSetChanged();
    }

    public void setType(String type) {
        this.type = type;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_home_list, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HomeList bean = manager.get(position);
        String headImg = bean.getHeadImg();
        // With an empty or null URL the image is cleared, so a recycled holder does not keep the
        // previous row's avatar.
        if (!"".equals(headImg) && headImg != null) {
            Glide.with(mContext).load(headImg).error(R.mipmap.logo).into(holder.ci_user_pic);
        } else {
            Glide.with(mContext).load((String) null).into(holder.ci_user_pic);
        }
        String proCover = bean.getProCover();
        if (!"".equals(proCover) && proCover != null) {
            Glide.with(mContext).load(proCover).error(R.mipmap.logo).into(holder.iv_pic);
        } else {
            Glide.with(mContext).load((String) null).into(holder.iv_pic);
        }
        holder.tv_user_name.setText(bean.getNickname());
        holder.tv_time.setText(bean.getPublishTime());
        holder.tv_production_msg.setText(bean.getProIntroduction());
        holder.tv_production_name.setText(bean.getProName());
        holder.hear_num.setText(bean.getPlaysCount());
        holder.gift_num.setText(bean.getGiftsCount());
        holder.praise_num.setText(bean.getThumbsCount());
        holder.msg_num.setText(bean.getCommentsCount());
        // Only the strings 0 to 5 pick a badge; any other value, including null, leaves whatever
        // image the recycled holder had before, so a level 7 entry bound after a level 3 one still
        // shows the level 3 badge.
        String viep_grade = bean.getLevel();
        if ("1".equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv1);
        } else if ("2".equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv2);
        } else if ("3".equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv3);
        } else if ("4".equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv4);
        } else if ("5".equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv5);
        } else if ("0".equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv0);
        }
        // Only 0 and 1 set the like icon; other values keep the icon from this holder's previous
        // binding.
        int status = bean.getThumbStatus();
        if (status == 0) {
            holder.iv_praise.setImageResource(R.mipmap.praise_no);
        } else if (status == 1) {
            holder.iv_praise.setImageResource(R.mipmap.praise);
        }
        // Example: if playback is on and getNowUrl returns the same string as this entry's
        // getProPath, the row shows pause and the entry is marked playing; every other row, or
        // every row when nothing plays, shows the play icon and is marked not playing.
        if (videoPlayManage.isPlay()) {
            String path = videoPlayManage.getNowUrl();
            if (path.equals(bean.getProPath())) {
                holder.iv_play.setImageResource(R.mipmap.pause);
                bean.setIsplay(true);
            } else {
                holder.iv_play.setImageResource(R.mipmap.player);
                bean.setIsplay(false);
            }
        } else {
            holder.iv_play.setImageResource(R.mipmap.player);
            bean.setIsplay(false);
        }
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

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

            // The play area is set visible once at creation and is never hidden here, so every row
            // shows it.
            ll_play_all = view.findViewById(R.id.ll_play_all);ll_play_all.setVisibility(View.VISIBLE);
            iv_play = view.findViewById(R.id.iv_play);
            iv_play_setting = view.findViewById(R.id.iv_play_setting);
            iv_praise = view.findViewById(R.id.iv_praise);
            ll_praise = view.findViewById(R.id.ll_praise);
            rl_sotryAll = view.findViewById(R.id.rl_sotryAll);
            rl_all = view.findViewById(R.id.rl_all);

            // All six listeners are this holder, so onClick must pass the view itself for the
            // callback to know which area was hit.
            rl_all.setOnClickListener(this);
            tv_production_msg.setOnClickListener(this);
            rl_sotryAll.setOnClickListener(this);
            iv_play.setOnClickListener(this);
            iv_play_setting.setOnClickListener(this);
            ll_praise.setOnClickListener(this);
        }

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

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the data is changing,
            // and that value is passed through unchanged, so the callback should check it before
            // indexing the list.
            likebooView.onClick(view, getAdapterPosition());
        }
    }

}
