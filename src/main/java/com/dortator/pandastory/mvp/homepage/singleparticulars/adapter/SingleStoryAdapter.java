/*
 * Shows SingleStory items as rows built from item_story, each with the story name, the author and
 * a play icon. The icon becomes the pause image only while the VideoPlayManage player is playing
 * and its current URL equals the row's preview path; every other row gets the player image. Taps
 * on the play icon or on the row are passed to SingleParticularsView.clickView with the row's
 * adapter position. setData swaps in a whole new list and redraws it.
 */
package com.dortator.pandastory.mvp.homepage.singleparticulars.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.SingleStory;
import com.dortator.pandastory.mvp.homepage.singleparticulars.SingleParticularsView;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;

import java.util.ArrayList;
import java.util.List;

public class SingleStoryAdapter extends RecyclerView.Adapter<SingleStoryAdapter.MyViewHolder> {

    private Context mContext;
    private SingleParticularsView particularsView;
    private List<SingleStory> manager = new ArrayList<>();

    private VideoPlayManage videoPlayManage;

    public SingleStoryAdapter(Context context, List<SingleStory> manager, SingleParticularsView particularsView) {
        mContext = context;
        // The caller's list object itself is kept, so items the caller changes show up once the
        // adapter is notified.
        this.manager = manager;
        this.particularsView = particularsView;
        if (videoPlayManage == null) {
            videoPlayManage = VideoPlayManage.getInstens();
        }
    }

    public void setData(List<SingleStory> mCities) {
        this.manager = mCities;
        // A full refresh rebinds every visible row, which also recomputes each play icon.
        this.notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(parent.getContext(), R.layout.item_story, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SingleStory homeList = manager.get(position);
        holder.tv_single_name.setText(homeList.getName());
        holder.tv_writer.setText(homeList.getAuthor());

        // The icon is computed only while binding, so a change in playback shows only after the
        // adapter is notified. Example: while the player plays URL X, the row whose preview path
        // is X shows pause and all others show player.
        if (videoPlayManage.isPlay()) {
            String path = videoPlayManage.getNowUrl();
            if (homeList.getPriviewPath().equals(path)) {
                holder.iv_play_one.setImageResource(R.mipmap.pause);
            } else {
                holder.iv_play_one.setImageResource(R.mipmap.player);
            }
        } else {
            holder.iv_play_one.setImageResource(R.mipmap.player);
        }

    }


    @Override
    public int getItemCount() {
        return manager.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_play_one, iv_setting_one;
        private TextView tv_single_name, tv_writer;
        private View ll_item;

        MyViewHolder(View view) {
            super(view);
            iv_play_one = (ImageView) view.findViewById(R.id.iv_play_one);
            iv_setting_one = (ImageView) view.findViewById(R.id.iv_setting_one);
            // The settings icon is gone in this list, so of the three listeners below only the
            // play icon and the row receive taps.
            iv_setting_one.setVisibility(View.GONE);
            tv_single_name = (TextView) view.findViewById(R.id.tv_single_name);
            tv_writer = (TextView) view.findViewById(R.id.tv_writer);
            ll_item = view.findViewById(R.id.ll_item);

            iv_play_one.setOnClickListener(this);
            iv_setting_one.setOnClickListener(this);
            ll_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position can be RecyclerView.NO_POSITION (-1) if the row is being removed when
            // tapped; it is passed on unchanged.
            particularsView.clickView(view, getAdapterPosition());
        }
    }

}
