/*
 * Shows a list of image strings as rounded pictures, one per RecyclerView row, each loaded with
 * Glide and replaced by the logo if loading fails. The constructor or setData supplies the list,
 * and onBindViewHolder reads it by position. A tap on a row is passed to the UserParticularsView
 * along with that row's adapter position.
 */
package com.dortator.pandastory.mvp.dynamic.userparticulars.adapte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsView;

import java.util.ArrayList;
import java.util.List;

public class MemuAdapter extends RecyclerView.Adapter<MemuAdapter.MyViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's own list, not a copy, and its
     * size is the item count.
     */
    private List<String> manager = new ArrayList<>();
    private Context mContext;
    private UserParticularsView likebooView;


    public MemuAdapter(Context context, List<String> data, UserParticularsView likebooView) {
        mContext = context;
        manager = data;
        this.likebooView = likebooView;
    }

    /**
     * Swaps in a new list and rebinds every row; the list must be non-null because getItemCount
     * calls size on it.
     */
    public void setData(List<String> mCities) {
        manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final View view = View.inflate(parent.getContext(), R.layout.item_menus, null);

        final MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final String meun_pic = manager.get(position);
        // The string is handed to Glide as the load source as it stands; a failed load shows the
        // logo.
        Glide.with(mContext).load(meun_pic).error(R.mipmap.logo).into(holder.iv_pic_t);
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    /**
     * The holder registers itself as click listener on its row view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final RoundedImageView iv_pic_t;

        MyViewHolder(View view) {
            super(view);
            iv_pic_t = (RoundedImageView) view.findViewById(R.id.iv_pic_t);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The position is read at tap time, so it reflects the row's current place in the list
            // rather than where it was first bound.
            likebooView.onClick(view, getAdapterPosition());

        }
    }

}
