/*
 * Supplies the view holder for an age item in a MultiType list. onCreateViewHolder inflates
 * item_age and wraps it in an MViewHolder, which forwards taps on the age text to the
 * MyItemClickListener given to the constructor. onBindViewHolder leaves the inflated view as it
 * is, so each row shows whatever item_age itself contains.
 */
package com.dortator.pandastory.mvp.homepage.classify.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortator.pandastory.R;

import me.drakeet.multitype.ItemViewBinder;

public class AgeAdapter extends ItemViewBinder {
    private MyItemClickListener itemClickListener;
    private Context context;

    public AgeAdapter(Context context, MyItemClickListener l) {
        this.context = context;
        this.itemClickListener = l;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_age, parent, false);
        // The holder gets the listener from the constructor; if that listener is null, onClick
        // ignores taps.
        MViewHolder viewHolder = new MViewHolder(view, itemClickListener);
        return viewHolder;
    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    public class MViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyItemClickListener mListener;
        public TextView tv_age_text;
        public ImageView iv_face;

        public MViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            tv_age_text = (TextView) itemView.findViewById(R.id.tv_age_text);

            mListener = listener;
            tv_age_text.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getPosition gives the holder's current place in the list, which is passed to the
                // listener together with the tapped text view.
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
