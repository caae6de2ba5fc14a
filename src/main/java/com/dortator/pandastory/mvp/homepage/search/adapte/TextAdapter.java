/*
 * Binds a list of SeachText search results to rows inflated from item_text, showing title, author,
 * content, reader count and word count. A tap anywhere on a row's item container goes to the
 * OnClinck callback with the adapter position.
 */
package com.dortator.pandastory.mvp.homepage.search.adapte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.SeachText;
import com.dortator.pandastory.mvp.homepage.search.OnClinck;

import java.util.ArrayList;
import java.util.List;

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Replaced by the list object given to the constructor or setData; it must not be null, since
     * getItemCount reads its size.
     */
    private List<SeachText> manager = new ArrayList<>();
    private String type = "";
    private OnClinck likebooView;

    public TextAdapter(Context context, List<SeachText> mCities, OnClinck likebooView) {
        mContext = context;
        manager = mCities;
        this.likebooView = likebooView;
    }

    /**
     * Swaps the entire list and redraws all rows; no item-level change notifications are sent.
     */
    public void setData(List<SeachText> mCities) {
        manager = mCities;
        notifyDataSetChanged();
    }

    public void setType(String type){
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_text, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SeachText bean = manager.get(position);

        holder.tv_title.setText(bean.getTitle());
        holder.tv_author.setText(bean.getAuthor());
        holder.tv_content.setText(bean.getContent());
        // String concatenation adds a fixed Chinese suffix, so a readers value of 12 shows as
        // 12人读过, and a null value would show as null followed by the suffix.
        holder.tv_readers.setText(bean.getReaders()+"人读过");
        holder.tv_words.setText(bean.getWords());


    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        MyViewHolder(View view) {
            super(view);
            tv_title= view.findViewById(R.id.tv_title);
            tv_author= view.findViewById(R.id.tv_author);
            tv_subjectName= view.findViewById(R.id.tv_subjectName);
            tv_content= view.findViewById(R.id.tv_content);
            tv_readers= view.findViewById(R.id.tv_readers);
            tv_words= view.findViewById(R.id.tv_words);
            tv_im_sing= view.findViewById(R.id.tv_im_sing);
            ll_item= view.findViewById(R.id.ll_item);

            ll_item.setOnClickListener(this);
        }

        private TextView tv_title;
        private TextView tv_author;
        private TextView tv_subjectName;
        private TextView tv_content;
        private TextView tv_readers;
        private TextView tv_words;
        private TextView tv_im_sing;
        private LinearLayout ll_item;

        @Override
        public void onClick(View view) {
            // Positions come from getAdapterPosition, which is RecyclerView.NO_POSITION (-1) while
            // changes are pending; the callback receives that value unfiltered.
            likebooView.onClick(view, getAdapterPosition());
        }
    }

}
