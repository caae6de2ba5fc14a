/*
 * Binds HomeList entries into rows of the item_home_list layout in a RecyclerView, filling avatar
 * and cover images through Glide, text counters, VIP badges, the praise icon and a play/pause
 * icon. Row taps are not handled here: each holder passes the tapped child view and its adapter
 * position to the LikebooView given at construction. The play icon reads the VideoPlayManage
 * object fetched in the constructor, and binding writes the matching playing flag back into each
 * HomeList, so the items are state shared with the adapter's owner. Icons and flags only follow a
 * change of playing media after the owner triggers a rebind, for example through setData or a
 * notify call.
 */
package com.dortator.pandastory.mvp.homepage.like.adapter;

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
import com.dortator.pandastory.mvp.homepage.like.LikebooView;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.ArrayList;
import java.util.List;

public class LikeListAdapter extends RecyclerView.Adapter<LikeListAdapter.MyViewHolder> {



    private LikebooView likebooView;
    private Context mContext;
    /**
     * Rows shown by the adapter, held by reference rather than copied, so changes the caller makes
     * to this list appear only after a notify call.
     */
    private List<HomeList> manager = new ArrayList<>();
    /**
     * Queried on every bind to decide which row shows the pause icon.
     */
    private VideoPlayManage videoPlayManage;

    public LikeListAdapter(Context context, List<HomeList> manager, LikebooView likebooView) {
        super();
        this.mContext = context;
        this.manager = manager;
        this.likebooView = likebooView;

        if(videoPlayManage==null){
            videoPlayManage = VideoPlayManage.getInstens();
        }

    }

    /**
     * Replaces the backing list by reference and redraws every row, since notifyDataSetChanged
     * gives no item-level diff.
     */
    public void setData(List<HomeList> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_home_list, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position comes from RecyclerView and stays below getItemCount, so it indexes the current
        // list directly.
        HomeList homeList = manager.get(position);
        String headImg = homeList.getHeadImg();
        // Images load only for non-empty URLs; with no URL the recycled view is reset to the
        // default picture.
        if (!"".equals(headImg) && headImg!=null) {
            Glide.with(mContext).load(headImg)
                    .error(R.mipmap.logo)
                    .into(holder.ci_user_pic);
        } else {
            Glide.with(mContext).load((String) null)
                    .error(R.mipmap.logo)
                    .into(holder.ci_user_pic);
        }


        // Same rule as the avatar: an empty or null cover URL still clears the recycled image to
        // the logo.
        String proCover = homeList.getProCover();
        if (!"".equals(proCover) && proCover!=null) {
            Glide.with(mContext).load(proCover)
                    .error(R.mipmap.logo)
                    .into(holder.iv_pic);
        } else {
            Glide.with(mContext).load((String) null)
                    .error(R.mipmap.logo)
                    .into(holder.iv_pic);
        }
        // Every text field is overwritten on each bind, so no text from a recycled row survives.
        holder.tv_user_name.setText(homeList.getNickname());
        holder.tv_time.setText(homeList.getPublishTime());
        holder.tv_production_msg.setText(homeList.getProIntroduction());
        holder.tv_production_name.setText(homeList.getProName());
        holder.hear_num.setText(homeList.getPlaysCount());
        holder.gift_num.setText(homeList.getGiftsCount());
        holder.praise_num.setText(homeList.getThumbsCount());
        holder.msg_num.setText(homeList.getCommentsCount());

        // Only the exact string "0" hides the badge; null or any other value, such as "1", shows
        // it.
        String vip = homeList.getVip();
        if ("0".equals(vip)) {

            holder.iv_vip.setVisibility(View.GONE);
        } else {

            holder.iv_vip.setVisibility(View.VISIBLE);
        }

        // Level strings "0" to "5" each pick their own badge image, for example "3" gives vip_lv3.
        String viep_grade = homeList.getLevel();
        if ("1".equals(viep_grade)){

            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv1);
        }else  if ("2".equals(viep_grade)){

            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv2);
        }else  if ("3".equals(viep_grade)){

            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv3);
        }else  if ("4".equals(viep_grade)){

            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv4);
        }else  if ("5".equals(viep_grade)){

            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv5);
        }else  if ("0".equals(viep_grade)){

            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv0);
        }

        // Status 0 shows the empty praise icon and 1 the filled one.
        int status =homeList.getThumbStatus();
        if (status==0){
            holder.iv_praise.setImageResource(R.mipmap.praise_no);
        }else if (status==1){
            holder.iv_praise.setImageResource(R.mipmap.praise);
        }

        // Show the pause icon only on the item whose media is currently playing
        if (videoPlayManage.isPlay()){
             // The row's media counts as playing only when its getProPath equals the manager's
             // current URL exactly.
             String path = videoPlayManage.getNowUrl();
             if (path.equals(homeList.getProPath())){
                 holder.iv_play.setImageResource(R.mipmap.pause);
                 // The flag is stored on the shared HomeList so that click handling outside the
                 // adapter can read which item is playing; for a paused manager every bound item
                 // gets false.
                 homeList.setIsplay(true);
             }else {
                 holder.iv_play.setImageResource(R.mipmap.player);
                 homeList.setIsplay(false);
             }
        }else {
            holder.iv_play.setImageResource(R.mipmap.player);
            homeList.setIsplay(false);
        }
    }


    @Override
    public int getItemCount() {
        // The row count is always the current list's size, so after setData it matches the new
        // list.
        return manager.size();
    }

    /**
     * Looks up each child view once per inflated row and sends the clicks of nine of them to one
     * handler.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private  CircleImageView1 ci_user_pic;
        private  TextView tv_user_name;
        private  ImageView iv_vip;
        private  ImageView iv_vip_grade;
        private  TextView tv_time;
        private  TextView tv_production_msg;
        private  RoundedImageView  iv_pic;
        private  TextView tv_production_name;
        private  View rl_all;

        private  TextView hear_num;
        private  TextView gift_num;
        private  TextView praise_num;
        private  TextView msg_num;

        private  View ll_play_all;
        private  ImageView iv_play;
        private  ImageView iv_play_setting;
        private  View ll_pic_all;

        private  ImageView iv_praise;
        private  View ll_praise;
        private  View rl_sotryAll;

        MyViewHolder(View view) {
            super(view);
            ci_user_pic = (CircleImageView1) view.findViewById(R.id.ci_user_pic);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
            iv_vip_grade = (ImageView) view.findViewById(R.id.iv_vip_grade);

            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_production_msg = (TextView) view.findViewById(R.id.tv_production_msg);
            iv_pic = (RoundedImageView) view.findViewById(R.id.iv_pic);
            tv_production_name = (TextView) view.findViewById(R.id.tv_production_name);

            hear_num = (TextView) view.findViewById(R.id.hear_num);
            gift_num = (TextView) view.findViewById(R.id.gift_num);
            praise_num = (TextView) view.findViewById(R.id.praise_num);
            msg_num = (TextView) view.findViewById(R.id.msg_num);

            rl_all = (View) view.findViewById(R.id.rl_all);

            ll_play_all = (View) view.findViewById(R.id.ll_play_all);
             // The play area is made visible for every row this adapter creates.
             ll_play_all.setVisibility(View.VISIBLE);
            iv_play = (ImageView) view.findViewById(R.id.iv_play);
            iv_play_setting = (ImageView) view.findViewById(R.id.iv_play_setting);
            ll_pic_all = (View) view.findViewById(R.id.ll_pic_all);

            iv_praise = (ImageView) view.findViewById(R.id.iv_praise);
            ll_praise = (View) view.findViewById(R.id.ll_praise);
            rl_sotryAll = (View) view.findViewById(R.id.rl_sotryAll);

            // Every registered view shares the holder as listener, so the receiver must tell the
            // taps apart by the view object it gets.
            ll_praise.setOnClickListener(this);
            iv_play.setOnClickListener(this);
            iv_play_setting.setOnClickListener(this);
            ll_pic_all.setOnClickListener(this);
            ci_user_pic.setOnClickListener(this);
            tv_production_msg.setOnClickListener(this);
            iv_pic.setOnClickListener(this);
            tv_production_name.setOnClickListener(this);

            rl_sotryAll.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the holder has no
            // current position, such as while a data change is still pending, so the receiver
            // should check it before indexing.
            likebooView.clickView(view, getAdapterPosition());


        }
    }


}
