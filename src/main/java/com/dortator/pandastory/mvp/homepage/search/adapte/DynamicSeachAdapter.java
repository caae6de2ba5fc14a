/*
 * Lists DynamicSeach results as rows that pair the name with an icon chosen from the item's type.
 * Matches of the current keyword in the name are colored orange. setType stores the keyword and
 * setData swaps the list and redraws. Clicks report the adapter position to the OnClinck callback.
 * Three type values have icons here: "0", "1" and "2".
 */
package com.dortator.pandastory.mvp.homepage.search.adapte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.DynamicSeach;
import com.dortator.pandastory.mvp.homepage.search.OnClinck;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DynamicSeachAdapter extends RecyclerView.Adapter<DynamicSeachAdapter.MyViewHolder> {
    private Context               mContext;
    /**
     * The constructor and setData replace this with the caller's own list, so size and contents
     * follow that list.
     */
    private List<DynamicSeach>    manager  = new ArrayList<>();
    private OnClinck              likebooView;
    /**
     * Keyword read at bind time only. Set it before calling setData so every row is redrawn with
     * the new highlight.
     */
    private String                type     = "";

    public DynamicSeachAdapter(Context context, List<DynamicSeach> manager, OnClinck likebooView) {
        mContext = context;
        this.manager = manager;
        this.likebooView = likebooView;
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, rebinding all visible rows.
     */
    public void setData(List<DynamicSeach> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_dynamic_seach, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DynamicSeach homeList = manager.get(position);
        String name = homeList.getName();
        SpannableStringBuilder style=new SpannableStringBuilder(name);
        // Highlight every occurrence of the search keyword, matched literally
        Pattern pattern = Pattern.compile(Pattern.quote(type), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(name);
        while (matcher.find()) {
            int start = matcher.start(0);
            int end = matcher.end(0);
            // Each match gets its own span and color, and the exclusive flags stop the color from
            // spreading to text typed at a match's edges.
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor( R.color.orange_fb8c31)),start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.tv_name.setText(style);
        String itemType = homeList.getType();
        // "1" maps to search_men, "0" to search_story and "2" to rectangle. Other values leave
        // iv_pic untouched, so a recycled row keeps its earlier image.
        if("1".equals(itemType)){
            Glide.with(mContext).load(R.mipmap.search_men).into(holder.iv_pic);
        } else if("0".equals(itemType)){
            Glide.with(mContext).load(R.mipmap.search_story).into(holder.iv_pic);
        } else if("2".equals(itemType)){
            Glide.with(mContext).load(R.mipmap.rectangle).into(holder.iv_pic);
        }
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_pic;
        private TextView  tv_name;
        private View      ll_all;

        MyViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_name = view.findViewById(R.id.tv_name);
            ll_all = view.findViewById(R.id.ll_all);
            // Only the ll_all container carries the click listener.
            ll_all.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position may be NO_POSITION (-1) during removals or pending layout, and it is
            // forwarded as is.
            likebooView.onClick(view, getAdapterPosition());
        }
    }
}
