/*
 * Lists users in a RecyclerView, one row per Give, with head image, nickname, VIP mark and level
 * badge. The constructor takes the list, and setData replaces it whole and rebinds every row.
 * onBindViewHolder sets each view from the item at the given position. A tap anywhere on a row's
 * ll_all area sends that view and the adapter position to the ViewClenck.
 */
package com.dortator.pandastory.mvp.homepage.play.playsong.adapte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.Give;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.ArrayList;
import java.util.List;

public class GiveAdapter extends RecyclerView.Adapter<GiveAdapter.MyViewHolder> {

    /**
     * This refers to the caller's list after construction, so mCities must not be null.
     */
    private List<Give> manager = new ArrayList<>();
    private Context mContext;
    private ViewClenck likebooView;

    public GiveAdapter(Context context, List<Give> mCities, ViewClenck likebooView) {
        this.mContext = context;
        this.manager = mCities;
        this.likebooView = likebooView;
    }

    /**
     * Swaps the list and rebinds all visible rows with notifyDataSetChanged.
     */
    public void setData(List<Give> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public GiveAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_play_give, null);
        GiveAdapter.MyViewHolder viewHolder = new GiveAdapter.MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GiveAdapter.MyViewHolder holder, int position) {
        Give homeList = manager.get(position);

        String headImg = homeList.getHeadImg();
        // A null or empty head image shows the default logo instead.
        if (!"".equals(headImg) && headImg != null)
            Glide.with(mContext).load(headImg).error(R.mipmap.logo).into(holder.iv_img);
        else
            Glide.with(mContext).load(R.mipmap.logo).into(holder.iv_img);

        holder.tv_name.setText(homeList.getNickname());
        String vip = homeList.getVip();
        // The VIP mark is hidden only for "0". A null or any other value keeps it visible.
        if ("0".equals(vip)) {
            holder.iv_vip.setVisibility(View.GONE);
        } else {
            holder.iv_vip.setVisibility(View.VISIBLE);
        }

        String viep_grade = homeList.getLevel();
        // Each level "0" to "5" maps to its own badge; for example, "2" gives vip_lv2. A value
        // outside that set, or null, leaves the image from the row's earlier binding.
        if ("1".equals(viep_grade)) {
            holder.iv_lv.setImageResource(R.mipmap.vip_lv1);
        } else if ("2".equals(viep_grade)) {
            holder.iv_lv.setImageResource(R.mipmap.vip_lv2);

        } else if ("3".equals(viep_grade)) {
            holder.iv_lv.setImageResource(R.mipmap.vip_lv3);
        } else if ("4".equals(viep_grade)) {
            holder.iv_lv.setImageResource(R.mipmap.vip_lv4);
        } else if ("5".equals(viep_grade)) {
            holder.iv_lv.setImageResource(R.mipmap.vip_lv5);

        } else if ("0".equals(viep_grade)) {
            holder.iv_lv.setImageResource(R.mipmap.vip_lv0);
        }

    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    /**
     * Holds the row's views and acts as the click listener for the whole-row area.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CircleImageView1 iv_img;
        private ImageView iv_vip;
        private ImageView iv_lv;
        private TextView tv_name;
        private View ll_all;

        MyViewHolder(View view) {
            super(view);
            iv_img=view.findViewById(R.id.iv_img);
            iv_vip=view.findViewById(R.id.iv_vip);
            iv_lv=view.findViewById(R.id.iv_lv);
            tv_name=view.findViewById(R.id.tv_name);
            ll_all=view.findViewById(R.id.ll_all);

            // Only ll_all is registered, so every tap on the row reaches onClick with that same
            // view.
            ll_all.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The adapter position is read at tap time, so it follows inserts and removals. It can
            // be -1 (NO_POSITION) while a change is pending.
            likebooView.clenck(view, getAdapterPosition());
        }

    }
}
