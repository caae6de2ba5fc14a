/*
 * Shows a list of strings, one per row, in item_song_text. The adapter holds the caller's list,
 * and setData replaces it and rebinds all rows. Each bind only writes the string at that position
 * into the row's single TextView.
 */
package com.dortator.pandastory.mvp.homepage.play.playsong.adapte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortator.pandastory.R;

import java.util.ArrayList;
import java.util.List;

public class SongTextAdapter extends RecyclerView.Adapter<SongTextAdapter.MyViewHolder> {

    private Context mContext;
    private List<String> manager = new ArrayList<>();

    public SongTextAdapter(Context context, List<String> manager) {
        mContext = context;
        this.manager = manager;
    }

    public void setData(List<String> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化展示的view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_text, parent, false);
        // 实例化viewholder
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A null entry in the list is passed straight to setText.
        final String text = manager.get(position);
        holder.tv_song_text.setText(text);
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_song_text;

        MyViewHolder(View view) {
            super(view);
            tv_song_text = (TextView) view.findViewById(R.id.tv_song_text);
        }

        @Override
        public void onClick(View view) {
        }

    }

}
