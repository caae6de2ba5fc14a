/*
 * Each setter finds its view through getView's cache and returns the holder, so calls can be
 * chained.
 */
package com.dortator.pandastory.utils.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A row of BaseRecyclerAdapter: finds its views by id once and keeps them.
 */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    /**
     * The cache is keyed by view id. An id that is not in the row is cached as null, so it is
     * searched for again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    private BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    public static BaseRecyclerHolder getRecyclerHolder(Context context, View itemView) {
        return new BaseRecyclerHolder(itemView);
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException where
        // the result is assigned.
        return (T) view;
    }

    public BaseRecyclerHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public BaseRecyclerHolder setTextColor(int viewId, int color) {
        TextView textView = getView(viewId);
        // color is a colour resource id, not an ARGB value.
        textView.setTextColor(textView.getResources().getColor(color));
        return this;
    }

    public BaseRecyclerHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public BaseRecyclerHolder setViewVisible(int viewId, int visibility) {
        // visibility is View.VISIBLE, INVISIBLE or GONE.
        getView(viewId).setVisibility(visibility);
        return this;
    }
}
