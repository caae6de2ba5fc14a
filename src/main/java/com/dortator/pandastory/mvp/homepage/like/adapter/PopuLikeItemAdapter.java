/*
 * Shows ItemLike entries as rows of the item_listen_sing layout, each with a cover loaded through
 * Glide and a name. Holders pass taps on a row's search_block view, with the adapter position, to
 * the IListenSing callback given at construction; the adapter keeps no selection or play state of
 * its own.
 */
package com.dortator.pandastory.mvp.homepage.like.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.ItemLike;
import com.dortator.pandastory.dialog.ListenSinglePopupwindow;

import java.util.ArrayList;
import java.util.List;

public class PopuLikeItemAdapter extends RecyclerView.Adapter<PopuLikeItemAdapter.MyViewHolder> {


    private ListenSinglePopupwindow.IListenSing likebooView;
    private Context mContext;
    private List<ItemLike> manager = new ArrayList<>();

    public PopuLikeItemAdapter(Context context, List<ItemLike> manager,
                                ListenSinglePopupwindow.IListenSing likebooView) {
        super();
        this.mContext = context;
        // Held by reference, so later edits to the caller's list show only after setData or a
        // notify call.
        this.manager = manager;
        this.likebooView = likebooView;

    }

    /**
     * Swaps in a new list and redraws all rows.
     */
    public void setData(List<ItemLike> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_listen_sing, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position comes from RecyclerView and is below getItemCount.
        ItemLike itemLike = manager.get(position);
        String pic = itemLike.getCover();
        // Without a cover URL the row shows the logo placeholder instead of an earlier cover.
        if (null!= pic &&!"".equals(pic))
        Glide.with(mContext).load(pic)
                .error(R.mipmap.logo)
                .into(holder.iv_pic);
        else
        Glide.with(mContext).load(R.mipmap.logo).into(holder.iv_pic);

        // A null name sets empty text, so the recycled row's old name is cleared.
        String name = itemLike.getName();
        holder.tv_listen_name.setText(name);


    }


    @Override
    public int getItemCount() {
        return manager.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private  final View search_block;
        private  final ImageView iv_pic;
        private  final TextView tv_listen_name;

        MyViewHolder(View view) {
            super(view);
            search_block = view.findViewById(R.id.search_block);
            iv_pic =    (ImageView) view.findViewById(R.id.iv_pic);
            tv_listen_name =    (TextView) view.findViewById(R.id.tv_listen_name);
            // Only this container view reacts to taps; the image and name have no listener of
            // their own.
            search_block.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The callback gets RecyclerView.NO_POSITION (-1) if the holder has no current
            // position, such as during a pending data change.
            likebooView.onClick(view, getAdapterPosition());

        }
    }


}
