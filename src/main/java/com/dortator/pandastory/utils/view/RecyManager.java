/*
 * Static helpers that set up a RecyclerView in one call. Each installs a DefaultItemAnimator, a
 * layout manager and a SpaceItemDecoration built from space. The layout manager is a vertical or
 * horizontal CustomLinearLayoutManager, or a GridLayoutManager with bulkNum columns.
 */
package com.dortator.pandastory.utils.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dortator.pandastory.view.other.CustomLinearLayoutManager;

public class RecyManager {
    public static LinearLayoutManager setBase(Context mContext, RecyclerView recycler, int space) {
        CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setLayoutManager(mLayoutManager);
        // addItemDecoration adds rather than replaces, so calling a helper twice on the same
        // RecyclerView stacks two spacing decorations.
        recycler.addItemDecoration(new SpaceItemDecoration(space));
        return mLayoutManager;
    }

    public static LinearLayoutManager setHorizontalBase(Context mContext, RecyclerView recycler, int space) {
        CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setLayoutManager(mLayoutManager);
        recycler.addItemDecoration(new SpaceItemDecoration(space));
        return mLayoutManager;
    }

    /**
     * Unlike the linear helpers this returns nothing; bulkNum is the span count, laid out
     * vertically by GridLayoutManager's default orientation.
     */
    public static void setGridBase(Context mContext, RecyclerView recycler, int space, int bulkNum) {
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, bulkNum);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setLayoutManager(mLayoutManager);
        recycler.addItemDecoration(new SpaceItemDecoration(space));

    }
}
