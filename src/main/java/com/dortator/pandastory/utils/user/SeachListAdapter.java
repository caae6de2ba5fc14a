/*
 * Feeds a RecyclerView with a list of Product items and shows each item's name in a row inflated
 * from item_seach_list. Taps on a row or on its delete icon are not handled here. Both are
 * forwarded, together with the row's adapter position, to the LikebooView given at construction.
 */
package com.dortator.pandastory.utils.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.homepage.like.LikebooView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史Adapter
 */

public class SeachListAdapter extends RecyclerView.Adapter<SeachListAdapter.MyViewHolder> {

    private Context mContext;
    private List<Product> manager = new ArrayList<>();
    private LikebooView likebooView;

    public SeachListAdapter(Context context, List<Product> manager, LikebooView likebooView) {
        this.mContext = context;
        // Replaces the empty default list; a null list here would make getItemCount throw.
        this.manager = manager;
        this.likebooView = likebooView;
    }

    /**
     * Swaps in the caller's list without copying it and redraws every row.
     */
    public void setData(List<Product> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_seach_list, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Product homeList = manager.get(position);
        holder.tv_name.setText(homeList.getName());
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name;
        private View iv_delete, rl_all;

        MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_delete = view.findViewById(R.id.iv_delete);
            rl_all = view.findViewById(R.id.rl_all);
            // Both views share this listener, so the receiver tells a delete tap from a row tap by
            // the view it gets.
            iv_delete.setOnClickListener(this);
            rl_all.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a layout change is
            // pending, and that value is passed on unchanged.
            likebooView.clickView(v, getAdapterPosition());
        }
    }
}
