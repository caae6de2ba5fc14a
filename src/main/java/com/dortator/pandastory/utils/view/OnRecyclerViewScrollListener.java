package com.dortator.pandastory.utils.view;

import android.support.v7.widget.RecyclerView;

/**
 * Tells its owner when a scroll down reaches the list's bottom.
 */
public abstract class OnRecyclerViewScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            onBottom();
        }
    }
}
