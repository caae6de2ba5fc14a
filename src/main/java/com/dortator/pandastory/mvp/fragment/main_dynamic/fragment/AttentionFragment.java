/*
 * Shows one tab of the dynamic feed as a list of DynamicAttention entries in a pull-to-refresh
 * RecyclerView, tagged with type 1. onCreateView inflates the layout, then wires the refresh and
 * load-more listeners and an AttentionListAdapter. Pulling down or up asks the owning
 * IMainDynamicView to load, and the owner pushes results back through setData. The same view
 * object receives every refresh, load-more and item click, each carrying the tag 1 so it can tell
 * this tab apart from others that share it.
 */
package com.dortator.pandastory.mvp.fragment.main_dynamic.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.DynamicAttention;
import com.dortator.pandastory.mvp.fragment.main_dynamic.IMainDynamicView;
import com.dortator.pandastory.mvp.fragment.main_dynamic.fragment.adapte.AttentionListAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AttentionFragment extends Fragment {

    private View view;
    private RecyclerView rcv_list;
    private AttentionListAdapter listAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Receives refresh, load-more and item click callbacks. It is set only by the one-argument
     * constructor, so the no-argument one leaves it null.
     */
    private IMainDynamicView iMainDynamicView;
    /**
     * Starts empty so the adapter built in initView has a list to show before any data arrives.
     */
    private List<DynamicAttention> itemLikes = new ArrayList<>();

    public AttentionFragment() {
    }

    @SuppressLint("ValidFragment")
    public AttentionFragment(IMainDynamicView iMainDynamicView) {
        this.iMainDynamicView = iMainDynamicView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_attemtion, container, false);
        initView();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rcv_list = (RecyclerView) view.findViewById(R.id.rcv_list);
        //提升性能
        rcv_list.setHasFixedSize(true);
        //禁用嵌套滑动
        rcv_list.setNestedScrollingEnabled(false);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Must run after refreshLayout is looked up just above, since the listeners are set on it.
        finish();
        listAdapter = new AttentionListAdapter(getContext(), itemLikes, iMainDynamicView, 1);
        rcv_list.setAdapter(listAdapter);
    }

    /**
     * Replaces the shown list with the caller's list itself, not a copy. Null is ignored and the
     * old rows stay. Must run after onCreateView, because listAdapter is only created in initView.
     */
    public void setData(List<DynamicAttention> itemLikes) {
        if (itemLikes != null) {
            this.itemLikes = itemLikes;
            listAdapter.setData(itemLikes);
        }
    }

    /**
     * 设置下拉刷新、上推加载
     */
    private void finish() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The 1 tells the shared view which tab asked, and the layout is passed along with
                // it.
                iMainDynamicView.onRefresh(refreshlayout, 1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                iMainDynamicView.onLoadmore(refreshlayout, 1);
            }
        });
    }
}
