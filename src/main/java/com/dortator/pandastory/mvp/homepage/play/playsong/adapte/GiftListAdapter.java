/*
 * Displays a RecyclerView of gifts, one row per GiftLists, with picture, price and a highlighted
 * background when the item's show flag is set. setData swaps the whole list and rebinds every row,
 * so a changed show flag appears only after that call or another notify. Tapping a row's ll_bak
 * area sends the view and adapter position to the ViewClenck.
 */
package com.dortator.pandastory.mvp.homepage.play.playsong.adapte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.GiftLists;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.MyViewHolder> {

    /**
     * The caller's own list is kept here, and it must be non-null for getItemCount.
     */
    private List<GiftLists> manager = new ArrayList<>();
    private Context mContext;
    private ViewClenck likebooView;

    public GiftListAdapter(Context context, List<GiftLists> mCities, ViewClenck likebooView) {
        this.mContext = context;
        this.manager = mCities;
        this.likebooView = likebooView;
    }

    public void setData(List<GiftLists> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public GiftListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_gift_list, null);
        GiftListAdapter.MyViewHolder viewHolder = new GiftListAdapter.MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GiftListAdapter.MyViewHolder holder, int position) {
        GiftLists homeList = manager.get(position);
        Glide.with(mContext).load(homeList.getPic()).error(R.mipmap.logo).into(holder.iv_photo);
       // The money value is joined to a fixed unit suffix; for example, a money of 10 shows as
       // "10" followed by that suffix.
       holder.tv_money.setText(homeList.getMoney()+"竹叶");
       boolean  isshow=homeList.isShow();
        // The else branch clears the background, so a reused row that was highlighted for another
        // item does not stay highlighted.
        if (isshow) {
            holder.ll_bak.setBackgroundResource(R.drawable.btn_gift_list_bg);
        } else {
            holder.ll_bak.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View ll_bak;
        private RoundedImageView iv_photo;
        private TextView tv_money;

        MyViewHolder(View view) {
            super(view);
            ll_bak=view.findViewById(R.id.ll_bak);
            iv_photo=view.findViewById(R.id.iv_photo);
            tv_money=view.findViewById(R.id.tv_money);
            // Only ll_bak takes clicks, and it is also the view whose background marks the
            // highlighted item.
            ll_bak.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            likebooView.clenck(view, getAdapterPosition());
        }

    }
}
