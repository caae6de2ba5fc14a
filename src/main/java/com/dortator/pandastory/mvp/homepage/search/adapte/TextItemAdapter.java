/*
 * Renders a SeachText search result as one row of a MultiType list, acting as the ItemViewBinder
 * for that item type with the item_text layout. It fills title, author, content, reader count and
 * word count. Each holder forwards taps on its item container to the OnClinck callback it received
 * at creation.
 */
package com.dortator.pandastory.mvp.homepage.search.adapte;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.SeachText;
import com.dortator.pandastory.mvp.homepage.search.OnClinck;

import me.drakeet.multitype.ItemViewBinder;

public class TextItemAdapter extends ItemViewBinder {

    private Context mContext;
    private String type = "";
    private OnClinck likebooView;

    public TextItemAdapter(Context context, OnClinck likebooView) {
        mContext = context;
        this.likebooView = likebooView;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing the
        // parent still applies its layout parameters.
        View view = inflater.inflate(R.layout.item_text, parent, false);
        MViewHolder viewHolder = new MViewHolder(view,likebooView);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The binder expects only SeachText items; any other item reaching it throws
        // ClassCastException at this cast.
        SeachText bean = (SeachText) item;
        ((MViewHolder) holder).tv_title.setText(bean.getTitle());
        ((MViewHolder) holder).tv_author.setText(bean.getAuthor());
        ((MViewHolder) holder).tv_content.setText(bean.getContent());
        ((MViewHolder) holder).tv_readers.setText(bean.getReaders()+"人读过");
        ((MViewHolder) holder).tv_words.setText(bean.getWords());
    }

    public class MViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView tv_title;
        private TextView tv_author;
        private TextView tv_subjectName;
        private TextView tv_content;
        private TextView tv_readers;
        private TextView tv_words;
        private TextView tv_im_sing;
        private LinearLayout ll_item;
        private OnClinck mListener;

        public MViewHolder(View view, OnClinck listener) {
            super(view);
            mListener = listener;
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


        @Override
        public void onClick(View view) {
            // getPosition returns the layout position, which can lag behind the adapter position
            // until pending updates are laid out; a null callback turns the tap into a no-op.
            if (mListener != null) {
                mListener.onClick(view, getPosition());
            }
        }
    }

}
