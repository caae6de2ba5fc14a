/*
 * Shows StarList items as rows built from item_star_list: nickname, play count, song count, a play
 * or pause icon and a rounded head image loaded by Glide. The icon comes only from each item's
 * play flag, which StarActivity sets before notifying the adapter. Taps on the play icon or on the
 * row are passed to StarView.onClick with the adapter position. setData swaps in a whole new list
 * and redraws it.
 */
package com.dortator.pandastory.mvp.homepage.star.adapte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.StarList;
import com.dortator.pandastory.mvp.homepage.star.StarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星播放适配器
 */
public class StarListAdapter extends RecyclerView.Adapter<StarListAdapter.MyViewHolder> {

    private Context mContext;
    private StarView likebooView;
    /**
     * The two-argument constructor leaves this list empty until setData; the three-argument one
     * keeps the caller's list object.
     */
    private List<StarList> manager = new ArrayList<>();
    private String type = "";

    public StarListAdapter(Context context, StarView likebooView) {
        mContext = context;
        this.likebooView = likebooView;
    }

    public StarListAdapter(Context context, List<StarList> manager, StarView likebooView) {
        mContext = context;
        this.manager = manager;
        this.likebooView = likebooView;
    }

    public void setData(List<StarList> mCities) {
        this.manager = mCities;
        // Every visible row is rebound, including icons and images.
        this.notifyDataSetChanged();
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(parent.getContext(), R.layout.item_star_list, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StarList homeList = manager.get(position);
        holder.tv_name.setText(homeList.getNickname());
        holder.tv_play_count.setText(homeList.getPlayCount());
        // A count of 12 is shown as "12首".
        holder.tv_song_count.setText(homeList.getSongCount()+"首");
        // Example: after StarActivity flags row 2 and notifies, row 2 shows pause and every other
        // row shows player.
        holder.iv_play.setImageResource(homeList.isPlay() ? R.mipmap.pause : R.mipmap.player);
        String pic = homeList.getHeadImg();
        // Without a picture URL the logo shows, not the previous star's image.
        if (pic != null && !"".equals(pic)) {
            // A load that fails also ends on the logo.
            Glide.with(mContext).load(pic).error(R.mipmap.logo).into(holder.iv_pic);
        } else {
            Glide.with(mContext).load(R.mipmap.logo).into(holder.iv_pic);
        }

    }


    @Override
    public int getItemCount() {
        return manager.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView iv_pic;
        private TextView tv_name;
        private TextView tv_play_count;
        private ImageView iv_play;
        private View iv_play_setting;
        private TextView tv_song_count;
        private View rl_particulars;
        private View ll_item;


        MyViewHolder(View view) {
            super(view);

            iv_pic = (RoundedImageView) view.findViewById(R.id.iv_pic);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_play_count = (TextView) view.findViewById(R.id.tv_play_count);
            iv_play = (ImageView) view.findViewById(R.id.iv_play);
            iv_play_setting = view.findViewById(R.id.iv_play_setting);
            tv_song_count = (TextView) view.findViewById(R.id.tv_song_count);
            rl_particulars = view.findViewById(R.id.rl_particulars);
            ll_item = view.findViewById(R.id.ll_item);

            // Only the play icon and the row get the listener; the settings view is hidden.
            iv_play.setOnClickListener(this);
            iv_play_setting.setVisibility(View.GONE);
            ll_item.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The position can be RecyclerView.NO_POSITION (-1) if the row is being removed when
            // tapped; it is passed on unchanged.
            likebooView.onClick(view, getAdapterPosition());
        }
    }

}
