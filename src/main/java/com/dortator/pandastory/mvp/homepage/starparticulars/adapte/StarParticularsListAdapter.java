/*
 * Binds StarparticularsitemList entries into RecyclerView rows that show the item's name, nickname
 * and cover picture. Each row's play icon reflects the shared VideoPlayManage: the row whose path
 * matches the currently playing URL shows a pause icon. Clicks on a row's play and settings views
 * are not handled here but forwarded, with the row's adapter position, to the StarParticularsView
 * given at construction. The list can be supplied up front or replaced later through setData,
 * which redraws every row.
 */
package com.dortator.pandastory.mvp.homepage.starparticulars.adapte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.StarparticularsitemList;
import com.dortator.pandastory.mvp.homepage.starparticulars.StarParticularsView;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;

import java.util.ArrayList;
import java.util.List;

public class StarParticularsListAdapter extends RecyclerView.Adapter<StarParticularsListAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Starts as an empty list so getItemCount returns 0 until data is given; the list reference
     * passed in is kept, not copied, so the caller and the adapter share it.
     */
    private List<StarparticularsitemList> manager=new ArrayList<>();
    private StarParticularsView likebooView;
    private String type = "";
    private VideoPlayManage videoPlayManage;
    public StarParticularsListAdapter(Context context, StarParticularsView likebooView) {
        this.mContext = context;
        this.likebooView = likebooView;
        videoPlayManage = VideoPlayManage.getInstens();
    }


    /**
     * Both constructors fetch the VideoPlayManage instance used in onBindViewHolder.
     */
    public StarParticularsListAdapter(Context context,  List<StarparticularsitemList> manager, StarParticularsView likebooView) {
        this.mContext = context;
        this.manager = manager;
        this.likebooView = likebooView;
        if (videoPlayManage == null) {
            videoPlayManage = VideoPlayManage.getInstens();
        }
    }

    /**
     * Replaces the list reference and redraws all rows; there is no diffing, so every visible row
     * is rebound.
     */
    public void setData(List<StarparticularsitemList> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }
    public void setType(String type) {
        this.type = type;
    }
    @Override
    public StarParticularsListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent means the root's layout_ attributes in the item layout are not
        // resolved against the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.item_star_list, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }
   
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Position must be inside the current list, which holds as long as the list is only
        // changed through setData.
        StarparticularsitemList homeList=manager.get(position);
        holder.tv_name.setText(homeList.getProName());
        holder.tv_song_count.setText(homeList.getNickname());
        String pic = homeList.getProCover();
        // The cover is only loaded when a non-empty URL is present; otherwise the logo shows.
        if (pic!=null&&!"".equals(pic))
        Glide.with(mContext).load(pic).error(R.mipmap.logo).into(holder.iv_pic);
        else
        Glide.with(mContext).load(R.mipmap.logo).into(holder.iv_pic);

        // The icon is only set while something is playing; when playback is stopped the icon is
        // left as the holder last had it, so a recycled row keeps its previous image.
        if(videoPlayManage.isPlay()){
            String path= videoPlayManage.getNowUrl();
            // Playback state is matched by URL: a row whose ProPath equals getNowUrl gets the
            // pause icon, every other row gets the play icon.
            if(homeList.getProPath().equals(path)){
                holder.iv_play.setImageResource(R.mipmap.pause);
            }else{
                holder.iv_play.setImageResource(R.mipmap.player);
            }
        }
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name, tv_song_count, tv_play_count;
        private RoundedImageView iv_pic;
        private ImageView iv_play;
        private View iv_play_setting;
        MyViewHolder(View view) {
            super(view);
            iv_pic = (RoundedImageView) view.findViewById(R.id.iv_pic);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_play_count = (TextView) view.findViewById(R.id.tv_play_count);
            // The play-count text is part of the shared item layout but is always hidden in this
            // list.
            tv_play_count.setVisibility(View.GONE);
            iv_play = (ImageView) view.findViewById(R.id.iv_play);
            iv_play_setting = view.findViewById(R.id.iv_play_setting);
            tv_song_count = (TextView) view.findViewById(R.id.tv_song_count);
            // Both the play icon and the settings view route through the single onClick below, so
            // the receiver must tell them apart by view id.
            iv_play.setOnClickListener(this);
            iv_play_setting.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so the position reflects the row's current
            // place rather than the one it had when bound.
            likebooView.onClick(view,getAdapterPosition());

        }
    }
}
