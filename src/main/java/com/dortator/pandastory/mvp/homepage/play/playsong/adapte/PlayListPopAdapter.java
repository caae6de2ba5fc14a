/*
 * Fills the play-list popup's RecyclerView with PlayingList entries, showing a song name and a
 * user name per row. setData replaces the list whole and rebinds all rows. Each row has a delete
 * icon and a body area, and both send the tapped view and the adapter position to the popup's
 * IListenSing. The listener tells the two apart by that view.
 */
package com.dortator.pandastory.mvp.homepage.play.playsong.adapte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.dialog.PlayListPopupwindow;

import java.util.ArrayList;
import java.util.List;

public class PlayListPopAdapter extends RecyclerView.Adapter<PlayListPopAdapter.MyViewHolder> {

    /**
     * After construction this refers to the caller's list, which must be non-null since
     * getItemCount calls size on it.
     */
    private List<PlayingList> manager = new ArrayList<>();
    private Context mContext;
    private PlayListPopupwindow.IListenSing likebooView;

    public PlayListPopAdapter(Context context, List<PlayingList> mCities, PlayListPopupwindow.IListenSing likebooView) {
        this.mContext = context;
        this.manager = mCities;
        this.likebooView = likebooView;
    }

    /**
     * Replaces the list and redraws every row through notifyDataSetChanged.
     */
    public void setData(List<PlayingList> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public PlayListPopAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_play_list, null);
        PlayListPopAdapter.MyViewHolder viewHolder = new PlayListPopAdapter.MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PlayListPopAdapter.MyViewHolder holder, int position) {
        PlayingList itemLike = manager.get(position);
        holder.tv_listen_name.setText(itemLike.getSongName());
        // The user name gets a "--" prefix, so "name" shows as "--name". A null name shows
        // "--null", because string concatenation turns null into "null".
        holder.tv_user_name.setText("--"+itemLike.getUserName());
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_delete;
        private TextView tv_listen_name;
        private TextView tv_user_name;
        private View search_block;

        MyViewHolder(View view) {
            super(view);
            iv_delete=view.findViewById(R.id.iv_delete);
            tv_listen_name=view.findViewById(R.id.tv_listen_name);
            tv_user_name=view.findViewById(R.id.tv_user_name);
            search_block=view.findViewById(R.id.search_block);

            // The delete icon and the row body share one listener, and onClick passes on whichever
            // view was tapped.
            iv_delete.setOnClickListener(this);
            search_block.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The position is taken at tap time and can be -1 (NO_POSITION) while a data change is
            // waiting for layout.
            likebooView.onClick(view, getAdapterPosition());
        }

    }
}
