/*
 * Lists gift senders in a RecyclerView, one row per GiftList, with avatar, name, coin
 * contribution, VIP mark and level badge. The list is given at construction and can be replaced
 * whole by setData, which rebinds all rows. onBindViewHolder reads the item at each position and
 * sets the views of the item_gift layout directly. The holder's onClick forwards a view and the
 * adapter position to the ViewClenck passed to the constructor.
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

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.MyViewHolder> {

    /**
     * Refers to the caller's list, not a copy. mCities must be non-null, since getItemCount calls
     * size on it.
     */
    private List<GiftList> manager = new ArrayList<>();
    private Context mContext;
    private ViewClenck likebooView;

    public GiftAdapter(Context context, List<GiftList> mCities, ViewClenck likebooView) {
        this.mContext = context;
        this.manager = mCities;
        this.likebooView = likebooView;
    }

    /**
     * Swaps the backing list and calls notifyDataSetChanged, so every visible row is bound again
     * from the new list.
     */
    public void setData(List<GiftList> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public GiftAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_gift, null);
        GiftAdapter.MyViewHolder viewHolder = new GiftAdapter.MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GiftAdapter.MyViewHolder holder, int position) {
        GiftList homeList = manager.get(position);

        String headImg = homeList.getMemberImg();
        // A null or empty avatar URL shows the logo, not another sender's image.
        if (!"".equals(headImg) && headImg != null)
            Glide.with(mContext).load(headImg).error(R.mipmap.logo).into(holder.iv_gigt_circle);
        else
            Glide.with(mContext).load(R.mipmap.logo).into(holder.iv_gigt_circle);

        // The coin value from the item is set as the row's contribution text.
        holder.tv_contribution_num.setText(homeList.getCoins());

        holder.tv_name.setText(homeList.getMemberName());
        String vip = homeList.getVip();
        // Only "0" hides the VIP mark. Null or any other value shows it.
        if ("0".equals(vip)) {
            holder.iv_vip.setVisibility(View.GONE);
        } else {
            holder.iv_vip.setVisibility(View.VISIBLE);
        }

        String viep_grade = homeList.getLevel();
        // "0" to "5" each pick their own badge; for example, "5" sets vip_lv5. Other values set
        // nothing, and the view keeps its previous image.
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

    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    /**
     * Keeps the five views of the item_gift layout, found once when the row is created.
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
            // Passes the view and the current adapter position. The position is -1 (NO_POSITION)
            // if the row is no longer tied to an item.
            likebooView.clenck(view, getAdapterPosition());
        }

    }
}
