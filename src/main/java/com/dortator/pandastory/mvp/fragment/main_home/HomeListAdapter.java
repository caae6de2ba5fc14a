/*
 * Builds the home feed list, turning each HomeList entry into an item_home_list row. Each row
 * shows the author's avatar and name, a VIP badge and level icon, the publish time, the work's
 * name, introduction and cover, the play, gift, thumb and comment counts, and a praise icon. The
 * list arrives through the constructor or setData and is read by position during binding. Taps on
 * the row body, avatar, name or praise area go to IMainHomeView.clickView with the row's adapter
 * position, but only when that position falls inside the current list. Play controls are hidden
 * when each holder is built.
 */
package com.dortator.pandastory.mvp.fragment.main_home;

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

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.MyViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's own list, not a copy, so later
     * changes by the caller show up after a notify.
     */
    private List<HomeList> manager = new ArrayList<>();
    private Context mContext;
    private IMainHomeView iMainHomeView;


    public HomeListAdapter(Context context, List<HomeList> data, IMainHomeView iMainHomeView) {
        mContext = context;
        manager = data;
        this.iMainHomeView = iMainHomeView;
    }

    /**
     * Replaces the list reference and rebinds every row; the new list must be non-null because
     * getItemCount calls size on it.
     */
    public void setData(List<HomeList> mCities) {
        manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final View view = View.inflate(parent.getContext(), R.layout.item_home_list, null);

        final MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final HomeList homeList = manager.get(position);
        final String headImg = homeList.getHeadImg();

        // Null or empty image URLs show the logo, so a recycled row does not keep the old picture.
        if (!"".equals(headImg) && headImg != null) {
            Glide.with(mContext).load(headImg).error(R.mipmap.logo).into(holder.ci_user_pic);
        } else {
            Glide.with(mContext).load(R.mipmap.logo).into(holder.ci_user_pic);
        }

        // The cover follows the same rule as the avatar: null or empty loads the logo directly,
        // and any other value loads with the logo as the error image.
        final String proCover = homeList.getProCover();
        if (!"".equals(proCover) && proCover != null) {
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
        // Only the exact string "0" hides the VIP badge; null, empty or any other value shows it.
        final String vip = homeList.getVip();
        if ("0".equals(vip)) {
            holder.iv_vip.setVisibility(View.GONE);
        } else {
            holder.iv_vip.setVisibility(View.VISIBLE);
        }
        // Levels "0" to "5" each pick a matching icon, so "3" shows vip_lv3; any other value, null
        // included, sets nothing, and the view keeps the icon it last had.
        final String viep_grade = homeList.getLevel();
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
        // A status of 0 shows the empty praise icon and 1 the filled one; other values leave the
        // icon from the row's previous bind.
        final int status = homeList.getThumbStatus();
        if (status == 0) {
            holder.iv_praise.setImageResource(R.mipmap.praise_no);
        } else if (status == 1) {
            holder.iv_praise.setImageResource(R.mipmap.praise);
        }

    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    /**
     * Caches the row's child views once per holder and decides which of them take taps; the holder
     * itself serves as their click listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CircleImageView1 ci_user_pic;
        private TextView tv_user_name;
        private ImageView iv_vip;
        private ImageView iv_vip_grade;
        private TextView tv_time;
        private TextView tv_production_msg;
        private RoundedImageView iv_pic;
        private TextView tv_production_name;
        private TextView hear_num;
        private TextView gift_num;
        private TextView praise_num;
        private TextView msg_num;
        private View rl_all;
        private View ll_praise;
        private ImageView iv_praise;
        private ImageView iv_play;
        private View ll_play_all;
        private View rl_sotryAll;
        private View ll_allll;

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
            rl_all = view.findViewById(R.id.rl_all);
            ll_praise = view.findViewById(R.id.ll_praise);
            iv_praise = (ImageView) view.findViewById(R.id.iv_praise);
            iv_play = (ImageView) view.findViewById(R.id.iv_play);
            // The play icon and the play area are hidden once at creation, and nothing in
            // onBindViewHolder shows them again, so no row in this list has play controls.
            iv_play.setVisibility(View.GONE);
            ll_play_all = view.findViewById(R.id.ll_play_all);

            ll_play_all.setVisibility(View.GONE);
            rl_sotryAll = view.findViewById(R.id.rl_sotryAll);
            ll_allll = view.findViewById(R.id.ll_allll);
            // Four views share this holder as their listener, and clickView receives the tapped
            // view itself, so the receiver can tell body, avatar, name and praise taps apart.
            ll_allll.setOnClickListener(this);
            ci_user_pic.setOnClickListener(this);
            tv_user_name.setOnClickListener(this);
            ll_praise.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives -1 while a row is detached or its data awaits layout, and a
            // tap may come after setData has shrunk the list; this check drops those taps instead
            // of passing an index that manager.get would reject.
            if (manager != null && manager.size() != 0 &&
                    getAdapterPosition() >= 0 && getAdapterPosition() < manager.size()) {
                iMainHomeView.clickView(view, getAdapterPosition());
            }

        }
    }

}
