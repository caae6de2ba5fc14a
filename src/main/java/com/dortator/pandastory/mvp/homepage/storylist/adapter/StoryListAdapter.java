/*
 * Shows a list of SingleStory items in a RecyclerView, with each row inflated from
 * item_found_single and showing only its name, author text and a check icon. The list is held by
 * reference and is replaced through setData, which redraws every row. Binding reads the item at
 * the row's position and loads a checked or unchecked image through Glide, depending on isCheck.
 * Taps on the check icon are passed, with the row's adapter position, to the StoryListView given
 * at construction.
 */
package com.dortator.pandastory.mvp.homepage.storylist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.SingleStory;
import com.dortator.pandastory.mvp.homepage.storylist.StoryListView;

import java.util.ArrayList;
import java.util.List;

public class StoryListAdapter extends RecyclerView.Adapter<StoryListAdapter.MyViewHolder> {
	
	private Context mContext;
	private StoryListView likebooView;
	
	
	private List<SingleStory> manager = new ArrayList<>();
	
	public StoryListAdapter(Context context, List<SingleStory> manager, StoryListView likebooView) {
		
		this.mContext = context;
		this.manager = manager;
		this.likebooView = likebooView;
	}
	

	/**
	 * Swaps in the given list reference without copying it and redraws every row, so later changes
	 * to that list only show after another notify call.
	 */
	public void setData(List<SingleStory> mCities) {
		this.manager = mCities;
		notifyDataSetChanged();
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		// Because the parent is null, the root layout params in the item XML are not applied to
		// the row.
		View view = View.inflate(parent.getContext(), R.layout.item_found_single, null);
		
		MyViewHolder viewHolder = new MyViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		SingleStory itemLike = manager.get(position);
		holder.tv_name.setText(itemLike.getName());
		// The author string is shown in tv_song_count.
		holder.tv_song_count.setText(itemLike.getAuthor());
		boolean isChck = itemLike.isCheck();
		if(isChck){
			Glide.with(mContext).load(R.mipmap.checked).into(holder.iv_check);
		}else{
			Glide.with(mContext).load(R.mipmap.unchecked).into(holder.iv_check);
		}
	}

	@Override
	public int getItemCount() {
		return manager.size();
	}

	public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		
		private final ImageView iv_pic;
		private final TextView tv_name;
		private final TextView tv_song_count;
		private final ImageView iv_play;
		private final ImageView iv_play_setting;
		private final ImageView iv_check;

		/**
		 * Hides the picture and both play icons from the shared row layout, shows the check icon
		 * and makes this holder its click listener, so only the check icon reacts to taps.
		 */
		MyViewHolder(View view) {
			super(view);
			iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			iv_pic.setVisibility(View.GONE);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_song_count = (TextView) view.findViewById(R.id.tv_song_count);
			iv_play = (ImageView) view.findViewById(R.id.iv_play);
			iv_play.setVisibility(View.GONE);
			iv_play_setting = (ImageView) view.findViewById(R.id.iv_play_setting);
			iv_play_setting.setVisibility(View.GONE);
			iv_check = (ImageView) view.findViewById(R.id.iv_check);
			iv_check.setVisibility(View.VISIBLE);
			iv_check.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is no longer
			// bound to data, so the receiver can get that value.
			likebooView.onClick(view, getAdapterPosition());
		}
	}
}
