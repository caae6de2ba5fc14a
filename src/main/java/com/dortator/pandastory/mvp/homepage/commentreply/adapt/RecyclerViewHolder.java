package com.dortator.pandastory.mvp.homepage.commentreply.adapt;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * A row of BaseRecyclerViewAdapter: finds its views by id once and keeps them.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        // The cache lives per row holder, and a recycled holder keeps its views because the layout
        // is the same.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // An id that is not found is stored as null, so it is searched for again on every
            // call.
            views.put(viewId, view);
        }
        return view;
    }
}
