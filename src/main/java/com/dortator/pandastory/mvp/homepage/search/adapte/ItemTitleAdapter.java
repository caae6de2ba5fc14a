/*
 * Renders ItemTitle entries in a multitype list as a title row. The row shows the item's string
 * and shows tv_other only when isShow is true. Taps on rl_other are forwarded to the OnClinck
 * callback with the row's adapter position.
 */
package com.dortator.pandastory.mvp.homepage.search.adapte;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.ItemTitle;
import com.dortator.pandastory.mvp.homepage.search.OnClinck;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 模块title
 */

public class ItemTitleAdapter extends ItemViewBinder<ItemTitle, RecyclerView.ViewHolder> {
    private OnClinck likebooView;
    private Context mContext;

    public ItemTitleAdapter(Context context, OnClinck likebooView) {
        mContext = context;
        this.likebooView = likebooView;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with the parent but not attached, so the root keeps its XML layout params and
        // RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.item_item_title, parent, false);
        // The listener is handed to the holder at creation, so each holder keeps the callback it
        // was built with.
        MViewHolder viewHolder = new MViewHolder(view, likebooView);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull ItemTitle  models) {
        ItemTitle homeList = models;
        ((MViewHolder)holder).tv_name.setText(homeList.getStr());
        // Both branches set visibility, so a recycled row never keeps the previous title's state.
        // GONE also removes the view's space.
        if(homeList.isShow()){
            ((MViewHolder)holder).tv_other.setVisibility(View.VISIBLE);
        } else {
            ((MViewHolder)holder).tv_other.setVisibility(View.GONE);
        }
    }

    public class MViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnClinck mListener;
        private TextView tv_name;
        private View rl_other;
        private View tv_other;
        public MViewHolder(View view, OnClinck listener) {
            super(view);
            mListener = listener;
            tv_name = view.findViewById(R.id.tv_name);
            rl_other = view.findViewById(R.id.rl_other);
            tv_other = view.findViewById(R.id.tv_other);
            // Only rl_other gets this listener.
            rl_other.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A null listener turns clicks into a no-op. The position counts all rows of the
            // multitype list, not just titles, and can be NO_POSITION during layout changes.
            if (null != mListener) {
                mListener.onClick(v,getAdapterPosition());
            }
        }
    }
}
