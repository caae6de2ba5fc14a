/*
 * Binds ItemLike entries to rows showing a cover, name, song count, play count, a checkbox whose
 * visibility and icon follow the item's flags, and a play or pause icon. Every tap on a row's
 * clickable views is forwarded to FoundSingleView.onClick with the row's play icon and adapter
 * position, so the view decides what each tap does.
 */
package com.dortator.pandastory.mvp.homepage.foundsingle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.ItemLike;
import com.dortator.pandastory.mvp.homepage.foundsingle.FoundSingleActivity;
import com.dortator.pandastory.mvp.homepage.foundsingle.FoundSingleView;

import java.util.ArrayList;
import java.util.List;

public class FoundSingleAdapter extends RecyclerView.Adapter<FoundSingleAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * The constructor always replaces this initial empty list with the caller's list.
     */
    private List<ItemLike> manager = new ArrayList<>();
    private FoundSingleView likebooView;
    private int type = 0;

    public FoundSingleAdapter(Context context, List<ItemLike> list, FoundSingleView likebooView, int type) {
        this.mContext = context;
        this.manager = list;
        this.likebooView = likebooView;
        this.type = type;
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list show up on the next
     * bind. notifyDataSetChanged redraws every row.
     */
    public void setData(List<ItemLike> mCities) {
        manager = mCities;
        notifyDataSetChanged();
    }

    public List<ItemLike> getData() {
        return manager;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_found_single, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ItemLike itemLike = manager.get(position);
        String pic = itemLike.getCover();
        // Null or empty covers show the default cover, not the previous row's image.
        if (pic != null && !"".equals(pic)) {//加载图片
            Glide.with(mContext).load(pic).error(R.mipmap.fengmian2).into(holder.iv_pic);
        } else {
            Glide.with(mContext).load(R.mipmap.fengmian2).into(holder.iv_pic);
        }
        holder.tv_name.setText(itemLike.getName());
        // The count gets the "首" suffix, so 12 is shown as "12首".
        holder.tv_song_count.setText(itemLike.getSongCount() + "首");
        holder.tv_play_count.setText(itemLike.getPlaysCount());

        // The check icon is loaded even while hidden, so it already matches the item when the
        // checkbox is shown.
        boolean isChck = itemLike.isCheck();
        boolean isShowChck = itemLike.isShowCheck();
        if (isShowChck) {
            holder.iv_check.setVisibility(View.VISIBLE);
        } else {
            holder.iv_check.setVisibility(View.GONE);
        }
        if (isChck) {
            Glide.with(mContext).load(R.mipmap.checked).into(holder.iv_check);
        } else {
            Glide.with(mContext).load(R.mipmap.unchecked).into(holder.iv_check);
        }

        // The play icon is chosen in order: the item's own play flag, then a match with
        // FoundSingleActivity.play_id, otherwise the player icon. The drawable id is also stored
        // as the tag so click handling can read the icon's current state.
        if (itemLike.isPlay()) {//点击播放
            holder.iv_play.setImageResource(R.mipmap.pause);
            holder.iv_play.setTag(R.mipmap.pause);
        } else if (itemLike.getId().equals(FoundSingleActivity.play_id)) {
            holder.iv_play.setImageResource(R.mipmap.pause);
            holder.iv_play.setTag(R.mipmap.pause);
            // Setting the flag makes later binds of this item take the first branch. For example,
            // an item whose id equals play_id with isPlay false shows pause and then becomes
            // isPlay true.
            itemLike.setPlay(true);
        } else {
            holder.iv_play.setImageResource(R.mipmap.player);
            holder.iv_play.setTag(R.mipmap.player);
        }
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView tv_name;
        private final TextView tv_song_count;
        private final TextView tv_play_count;
        private final ImageView iv_play;
        private final ImageView iv_play_setting;
        private final ImageView iv_check;
        private final ImageView iv_pic;
        private final View ll_item;

        MyViewHolder(View view) {
            super(view);
            ll_item = view.findViewById(R.id.ll_item);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_song_count = (TextView) view.findViewById(R.id.tv_song_count);
            tv_play_count = (TextView) view.findViewById(R.id.tv_play_count);
            iv_play = (ImageView) view.findViewById(R.id.iv_play);
            iv_play_setting = (ImageView) view.findViewById(R.id.iv_play_setting);
            iv_check = (ImageView) view.findViewById(R.id.iv_check);
            iv_play.setOnClickListener(this);
            iv_play_setting.setOnClickListener(this);
            iv_check.setOnClickListener(this);
            // All four clickable views share one listener, so the receiver tells them apart by the
            // view passed in.
            ll_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The play icon is always passed along with the tapped view. getAdapterPosition can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed or laid out.
            likebooView.onClick(view, iv_play, getAdapterPosition());
        }
    }
}
