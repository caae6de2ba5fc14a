/*
 * Shows a list of HomeList entries as rows built from item_home_list in a RecyclerView. The
 * adapter keeps the caller's list itself rather than a copy, and setData swaps in a new list and
 * rebinds every row. Each bind loads the avatar and cover through Glide, falling back to the logo,
 * and fills in the text and count fields. It also sets the VIP badge, level and praise icons from
 * string or int codes. Clicks on several child views all go to IMainHomeView.clickView with the
 * clicked view and the row position, so the receiver tells them apart by view id.
 */
package com.dortator.pandastory.mvp.fragment.main_home.adapter;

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
import com.dortator.pandastory.mvp.fragment.main_home.IMainHomeView;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The empty list is replaced by the constructor argument; the list must not be null, because
     * getItemCount calls size on it.
     */
    private List<HomeList> manager = new ArrayList<>();
    private IMainHomeView iMainHomeView;

    public HomeListAdapter(Context context, List<HomeList> manager, IMainHomeView iMainHomeView) {
        mContext = context;
        this.manager = manager;
        this.iMainHomeView = iMainHomeView;
    }

    /**
     * Because notifyDataSetChanged gives no per-item changes, every visible row is rebound,
     * whatever changed.
     */
    public void setData(List<HomeList> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化展示的view
        View view = View.inflate(parent.getContext(), R.layout.item_home_list, null);
        // 实例化viewholder
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position indexes manager directly, so the list must not change size without a
        // matching notify call.
        final HomeList homeList = manager.get(position);

        String headImg = homeList.getHeadImg();
        // An empty or null head image shows the default logo instead of the recycled row's image.
        if (!"".equals(headImg) && headImg != null) {
            // error() puts the logo back when the URL load fails, so a broken link and a missing
            // link look the same.
            Glide.with(mContext)
                    .load(headImg)
                    .error(R.mipmap.logo)
                    .into(holder.ci_user_pic);
        } else {
            Glide.with(mContext)
                    .load(R.mipmap.logo)
                    .into(holder.ci_user_pic);
        }

        String proCover = homeList.getProCover();
        // Both the empty and null checks are needed: with either one alone, the other case would
        // call Glide with an unusable address.
        if (!"".equals(proCover) && proCover != null) {
            Glide.with(mContext)
                    .load(proCover)
                    .error(R.mipmap.logo)
                    .into(holder.iv_pic);
        } else {
            Glide.with(mContext)
                    .load(R.mipmap.logo)
                    .into(holder.iv_pic);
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
        // Only the exact string "0" hides the badge; any other value, null included, shows it (for
        // example, null gives "0".equals(null) false, so VISIBLE).
        if ("0".equals(vip)) {
            holder.iv_vip.setVisibility(View.GONE);
        } else {
            holder.iv_vip.setVisibility(View.VISIBLE);
        }

        String viep_grade = homeList.getLevel();
        // The level string picks a drawable, so "3" gives vip_lv3. Any value outside "0" to "5"
        // sets nothing, and the row keeps the image its recycled holder last had.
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

        int status = homeList.getThumbStatus();
        // As with level, a status other than 0 or 1 leaves the praise icon from the holder's
        // earlier row.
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
     * The holder is an inner class and not static, so onClick can reach the adapter's
     * iMainHomeView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RoundedImageView iv_pic;
        private CircleImageView1 ci_user_pic;
        private TextView tv_user_name;
        private ImageView iv_praise;
        private ImageView iv_play;
        private ImageView iv_vip;
        private ImageView iv_vip_grade;
        private TextView tv_time;
        private TextView tv_production_msg;
        private TextView tv_production_name;
        private TextView hear_num;
        private TextView gift_num;
        private TextView praise_num;
        private TextView msg_num;
        private View rl_all;
        private View rl_sotryAll;
        private View ll_praise;
        private View ll_play_all;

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
            // The play icon and its container are hidden once, here, and onBindViewHolder never
            // shows them, so they stay hidden on every row.
            iv_play.setVisibility(View.GONE);
            ll_play_all = view.findViewById(R.id.ll_play_all);
            ll_play_all.setVisibility(View.GONE);

            rl_sotryAll = view.findViewById(R.id.rl_sotryAll);
            // One listener, the holder itself, serves every clickable child, which sends all
            // clicks through onClick.
            rl_sotryAll.setOnClickListener(this);

            ll_praise.setOnClickListener(this);
            iv_play.setOnClickListener(this);
            rl_all.setOnClickListener(this);
            tv_production_name.setOnClickListener(this);
            tv_production_msg.setOnClickListener(this);
            iv_pic.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an adapter update is
            // pending, and the receiver then gets -1.
            iMainHomeView.clickView(view, getAdapterPosition());
        }
    }

}
