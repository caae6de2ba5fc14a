/*
 * Shows DynamicSeach results as rows of name text and a type icon. Parts of the name that match
 * the current keyword are colored orange. The keyword is stored by setType and read at each bind.
 * Row clicks go to the OnClinck callback with the row's adapter position, and the owner resolves
 * the item from its own list.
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

public class ComprehensiveAdapter extends RecyclerView.Adapter<ComprehensiveAdapter.MyViewHolder> {
    private Context               mContext;
    /**
     * The constructor and setData replace this with the caller's list itself, so getItemCount
     * follows that list's current size.
     */
    private List<DynamicSeach>    manager  = new ArrayList<>();
    private OnClinck              likebooView;
    /**
     * Keyword to highlight. Only onBindViewHolder reads it, so setType alone does not redraw
     * visible rows; call it before setData to refresh them.
     */
    private String                type     = "";

    public ComprehensiveAdapter(Context context, List<DynamicSeach> manager, OnClinck likebooView) {
        mContext = context;
        this.manager = manager;
        this.likebooView = likebooView;
    }

    /**
     * Swaps in the new list and rebinds every visible row with the keyword set at that moment.
     */
    public void setData(List<DynamicSeach> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public ComprehensiveAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_dynamic_seach, null);
        ComprehensiveAdapter.MyViewHolder viewHolder = new ComprehensiveAdapter.MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ComprehensiveAdapter.MyViewHolder holder, int position) {
        DynamicSeach homeList = manager.get(position);
        String name = homeList.getName();
        SpannableStringBuilder style=new SpannableStringBuilder(name);
        // Highlight every occurrence of the search keyword, matched literally
        Pattern pattern = Pattern.compile(Pattern.quote(type), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(name);
        while (matcher.find()) {
            int start = matcher.start(0);
            int end = matcher.end(0);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a match uncolored.
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor( R.color.orange_fb8c31)),start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.tv_name.setText(style);
        String itemType = homeList.getType();
        // Type "1" gets search_men and "0" gets search_story. Any other value loads nothing, so
        // iv_pic keeps whatever image the holder last showed.
        if("1".equals(itemType)){
            Glide.with(mContext).load(R.mipmap.search_men).into(holder.iv_pic);
        } else if("0".equals(itemType)){
            Glide.with(mContext).load(R.mipmap.search_story).into(holder.iv_pic);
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
            // Clicks are taken on the ll_all container, not the item root.
            ll_all.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or the layout is pending, and that value is passed on unchanged.
            likebooView.onClick(view, getAdapterPosition());
        }
    }
}
