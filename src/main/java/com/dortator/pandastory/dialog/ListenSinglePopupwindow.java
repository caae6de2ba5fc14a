/*
 * Shows a bottom popup listing ItemLike entries through PopuLikeItemAdapter and dims the activity
 * window while it is visible. Item events go straight from the adapter to the caller's
 * IListenSing. This class handles only the blank-area view, which reports position -1 and closes
 * the popup. Every dismissal restores the window alpha to 1.
 */
package com.dortator.pandastory.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.ItemLike;
import com.dortator.pandastory.mvp.homepage.like.adapter.PopuLikeItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListenSinglePopupwindow {
    private Activity activity;
    private PopupWindow popup;
    private View search_block_t;
    private RecyclerView rv_listen_sing;
    private IListenSing iShare;
    private PopuLikeItemAdapter adapter;
    /**
     * The empty list is replaced by the constructor argument, so the adapter starts with the
     * caller's list.
     */
    private List<ItemLike> manager = new ArrayList<>();

    public ListenSinglePopupwindow(Activity activity, IListenSing iShare, List<ItemLike> manager) {
        this.activity = activity;
        this.iShare = iShare;
        this.manager = manager;
        // The adapter exists only when an activity was given here. setData needs that, because it
        // calls the adapter directly.
        if (activity != null) {
            initPopup();
        }
    }

    private void initPopup() {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popu_listen_sing, null);
        popup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

        search_block_t = popupView.findViewById(R.id.search_block_t);
        search_block_t.setOnClickListener(mOnclickListener);
        rv_listen_sing = popupView.findViewById(R.id.rv_listen_sing);
        adapter = new PopuLikeItemAdapter(activity, manager, iShare);
        rv_listen_sing.setAdapter(adapter);
    }

    /**
     * Null or empty lists are ignored, so the shown list cannot be cleared through this method.
     * The new list goes to the adapter; the manager field keeps the old reference.
     */
    public void setData(List<ItemLike> manager) {
        if (manager != null && manager.size() > 0) {
            adapter.setData(manager);
        }
    }

    public void showSharePopup(View v) {
        if (popup != null && v != null) {
            popup.showAtLocation(v, Gravity.BOTTOM, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            setWindowAlpha(0.4f);
        }
    }

    View.OnClickListener mOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_block_t:
                    //空白处
                    iShare.onClick(v, -1);

                    break;

            }
            // Runs after the callback for any click that reaches this listener, so the popup
            // closes.
            if (popup != null) {
                popup.dismiss();
            }
        }
    };

    /**
     * Dims or restores the whole activity window: 0.4 while shown and 1 after dismissal.
     */
    private void setWindowAlpha(float bgAlpha) {
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            activity.getWindow().setAttributes(lp);
        }

    }


    /**
     * Shared by the adapter's item taps and the blank-area tap, which uses position -1.
     */
    public interface IListenSing {
        void onClick(View view, int position);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

}
