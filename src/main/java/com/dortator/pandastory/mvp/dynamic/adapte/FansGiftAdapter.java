/*
 * Binds a ranked list of fans, with the coins each one donated, into rows built from the item_fans
 * layout for a RecyclerView. The adapter holds the caller's list directly, and setData swaps in a
 * new one and redraws every row. onBindViewHolder reads the item at each position to fill the
 * avatar, name, coin total, VIP badge, level icon and rank number. The row's follow control and
 * one extra text view are hidden. The view holder carries a click handler that forwards the view
 * and adapter position to the ViewClenck passed in.
 */
package com.dortator.pandastory.mvp.dynamic.adapte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.FansGift;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.ArrayList;
import java.util.List;

public class FansGiftAdapter extends RecyclerView.Adapter<FansGiftAdapter.MyViewHolder>{

    private Context mContext;
    private ViewClenck likebooView;
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads
     * whatever list it is given. The order of that list sets the rank shown.
     */
    private List<FansGift> manager = new ArrayList<>();

    public FansGiftAdapter(Context context, List<FansGift> manager, ViewClenck likebooView){
        this.mContext = context;
        this.manager = manager;
        this.likebooView = likebooView;
    }
    /**
     * Swaps in a new list and rebinds all rows. Rows are read from it by position, so later
     * changes to the list need another notify call before they show.
     */
    public void setData(List<FansGift> mCities){
        this.manager = mCities;
        notifyDataSetChanged();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_fans, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        FansGift itemLike = manager.get(position);
        String pic = itemLike.getHeadImg();
        // With no image URL the logo shows, not the previous fan's picture.
        if (pic != null && !"".equals(pic)) {
            Glide.with(mContext).load(pic).error(R.mipmap.logo).into(holder.iv_img);
        } else {
            Glide.with(mContext).load(R.mipmap.logo).into(holder.iv_img);
        }
        holder.tv_name.setText(itemLike.getNickname());
        holder.tv_opusCount.setText("贡献了"+itemLike.getDonationCoins()+"金币");

        int vip = itemLike.getVip();
        if(vip == 0){
            holder.iv_vip.setVisibility(View.GONE);
        }else {
            holder.iv_vip.setVisibility(View.VISIBLE);
        }

        String viep_grade = itemLike.getLevel();
        // Levels "0" to "5" each pick a matching badge. Any other value, null included, loads no
        // badge, because equals is called on the literal.
        if("1".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv1).into(holder.iv_lv);
        }else if("2".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv2).into(holder.iv_lv);
        }else if("3".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv3).into(holder.iv_lv);
        }else if("4".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv4).into(holder.iv_lv);
        }else if("5".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv5).into(holder.iv_lv);
        }else if("0".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv0).into(holder.iv_lv);
        }

        holder.tv_num.setVisibility(View.VISIBLE);
        // The top three ranks each get their own colour. From the fourth row on, the number is
        // gray.
        if(position == 0){
            holder.tv_num.setText("1");
            holder.tv_num.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        }
        else if(position == 1){
            holder.tv_num.setText("2");
            holder.tv_num.setTextColor(mContext.getResources().getColor(R.color.orange_fb8c31));
        }
        else if(position == 2){
            holder.tv_num.setText("3");
            holder.tv_num.setTextColor(mContext.getResources().getColor(R.color.end_blue));
        }else {
            // The int addition runs before the string join, so position 7 shows "8", not "71".
            holder.tv_num.setText(position+1+"");
            holder.tv_num.setTextColor(mContext.getResources().getColor(R.color.gray_666));
        }
        // The follow control in the shared item_fans layout is hidden on every bind.
        holder.ll_concern.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CircleImageView1 iv_img;
        private TextView tv_name, tv_opusCount,tv_num,tv_tv1;
        private ImageView iv_vip, iv_lv;
        private View ll_concern;
        MyViewHolder(View view) {
            super(view);
            iv_img =  view.findViewById(R.id.iv_img);
            tv_name =  view.findViewById(R.id.tv_name);
            tv_opusCount =  view.findViewById(R.id.tv_opusCount);
            iv_vip =  view.findViewById(R.id.iv_vip);
            iv_lv =  view.findViewById(R.id.iv_lv);
            tv_num =  view.findViewById(R.id.tv_num);
            tv_tv1 =  view.findViewById(R.id.tv_tv1);
            // Hidden once, when the holder is built, since no bind step shows it again.
            tv_tv1.setVisibility(View.GONE);
            ll_concern =  view.findViewById(R.id.ll_concern);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row has left the
            // adapter by the time it is tapped, and the listener receives that value as is.
            likebooView.clenck(view, getAdapterPosition());
        }
    }
}
