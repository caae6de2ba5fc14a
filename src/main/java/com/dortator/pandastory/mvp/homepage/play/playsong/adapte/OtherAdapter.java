/*
 * Shows GiftList rows in a RecyclerView with the item_gift layout, with avatar, coin contribution,
 * name, VIP mark and level badge. Unlike GiftAdapter, which sets the level badge directly, it
 * loads the badge through Glide. The list is given at construction and can be replaced whole by
 * setData, which rebinds all rows. The holder's onClick forwards a view and the adapter position
 * to the ViewClenck.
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
import com.dortator.pandastory.bean.GiftList;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.ArrayList;
import java.util.List;

public class OtherAdapter extends RecyclerView.Adapter<OtherAdapter.MyViewHolder> {

    /**
     * Replaced by the caller's list in the constructor, so that list must be non-null for
     * getItemCount.
     */
    private List<GiftList> manager = new ArrayList<>();
    private Context mContext;
    private ViewClenck likebooView;

    public OtherAdapter(Context context, List<GiftList> mCities, ViewClenck likebooView) {
        this.mContext = context;
        this.manager = mCities;
        this.likebooView = likebooView;
    }

    /**
     * Replaces the backing list and rebinds every visible row.
     */
    public void setData(List<GiftList> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public OtherAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_gift, null);
        OtherAdapter.MyViewHolder viewHolder = new OtherAdapter.MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OtherAdapter.MyViewHolder holder, int position) {
        GiftList homeList = manager.get(position);

        // A null or empty URL shows the default logo instead of a reused row's earlier avatar.
        String headImg = homeList.getMemberImg();
        if (!"".equals(headImg) && headImg != null){
            Glide.with(mContext).load(headImg).error(R.mipmap.logo).into(holder.iv_gigt_circle);
        } else {
            Glide.with(mContext).load(R.mipmap.logo).into(holder.iv_gigt_circle);}


        // Coins fill the contribution text, and the member name fills the name text.
        holder.tv_contribution_num.setText(homeList.getCoins());
        holder.tv_name.setText(homeList.getMemberName());
        String vip = homeList.getVip();
        // Only "0" hides the VIP mark. A null or any other string shows it.
        if ("0".equals(vip)) {
            holder.iv_vip.setVisibility(View.GONE);
        } else {
            holder.iv_vip.setVisibility(View.VISIBLE);
        }

        String viep_grade = homeList.getLevel();
        // The badge is loaded through Glide. Glide cancels an earlier pending load into the same
        // view, so an older request cannot finish after a rebind and overwrite the new badge. A
        // level outside "0" to "5", such as "6" or null, starts no load, and the view stays as it
        // was.
        if ("1".equals(viep_grade)) {
            Glide.with(mContext).load(R.mipmap.vip_lv1).into(holder.iv_vip_grade);
        } else if ("2".equals(viep_grade)) {
            Glide.with(mContext).load(R.mipmap.vip_lv2).into(holder.iv_vip_grade);
        } else if ("3".equals(viep_grade)) {
            Glide.with(mContext).load(R.mipmap.vip_lv3).into(holder.iv_vip_grade);
        } else if ("4".equals(viep_grade)) {
            Glide.with(mContext).load(R.mipmap.vip_lv4).into(holder.iv_vip_grade);
        } else if ("5".equals(viep_grade)) {
            Glide.with(mContext).load(R.mipmap.vip_lv5).into(holder.iv_vip_grade);
        } else if ("0".equals(viep_grade)) {
            Glide.with(mContext).load(R.mipmap.vip_lv0).into(holder.iv_vip_grade);
        }

    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    /**
     * Keeps the row's five views, looked up once from item_gift when the row is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CircleImageView1 iv_gigt_circle;
        private ImageView iv_vip;
        private ImageView iv_vip_grade;
        private TextView tv_contribution_num;
        private TextView tv_name;

        MyViewHolder(View view) {
            super(view);
            iv_gigt_circle=view.findViewById(R.id.iv_gigt_circle);
            iv_vip=view.findViewById(R.id.iv_vip);
            iv_vip_grade=view.findViewById(R.id.iv_vip_grade);
            tv_contribution_num=view.findViewById(R.id.tv_contribution_num);
            tv_name=view.findViewById(R.id.tv_name);

        }

        @Override
        public void onClick(View view) {
            // Sends the view and the current adapter position. The position is -1 (NO_POSITION) if
            // the row has been detached from its item.
            likebooView.clenck(view, getAdapterPosition());
        }

    }
}
