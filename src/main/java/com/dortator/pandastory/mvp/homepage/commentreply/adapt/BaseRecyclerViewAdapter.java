/*
 * Inflates layoutId into a RecyclerViewHolder for every row and hands each position's item to the
 * subclass's onBindData.
 */
package com.dortator.pandastory.mvp.homepage.commentreply.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list of one row layout; subclasses fill each row in onBindData.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private final Context context;
    private final int layoutId;
    private List<T> datas;

    public BaseRecyclerViewAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    /**
     * Only the list reference is swapped. No notify call is made here, so the caller must notify
     * the adapter for the rows to redraw.
     */
    public void setData(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, but parent still
        // supplies the layout params.
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The item comes from the current list at the position RecyclerView is binding, so the
        // list must match what getItemCount last reported.
        onBindData(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return datas == null ? 0 : datas.size();
    }

    protected abstract void onBindData(RecyclerViewHolder holder, T item, int position);
}
