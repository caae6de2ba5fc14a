/*
 * Shows a list of HomeList entries in a RecyclerView through HomeListAdapter, with clicks handled
 * by an IMainHomeView given to the constructor. The list is built in onCreateView, and the owner
 * fills it later through setDat. Unlike the other tabs in this package, it has no refresh or
 * load-more layout.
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

import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.mvp.fragment.main_home.IMainHomeView;
import com.dortator.pandastory.mvp.fragment.main_home.adapter.HomeListAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HotFragment extends Fragment {

    private View view;
    private RecyclerView rl_list;
    private HomeListAdapter homeListAdapter;
    /**
     * Empty until setDat is called, so the adapter starts with zero rows.
     */
    private List<HomeList> manager = new ArrayList<>();
    private IMainHomeView iMainHomeView;

    public HotFragment() {
    }

    @SuppressLint("ValidFragment")
    public HotFragment(IMainHomeView iMainHomeView) {
        this.iMainHomeView = iMainHomeView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hot, container, false);
        initView();
        return view;
    }

    private void initView() {
        rl_list = (RecyclerView) view.findViewById(R.id.rl_list);
        //提升性能
        rl_list.setHasFixedSize(true);
        //禁用嵌套滑动
        rl_list.setNestedScrollingEnabled(false);
        homeListAdapter = new HomeListAdapter(getContext(), manager, iMainHomeView);
        rl_list.setAdapter(homeListAdapter);
    }

    /**
     * Passes the caller's list straight to the adapter, and null leaves the rows as they are.
     * Needs onCreateView to have run first, because homeListAdapter is only created there.
     */
    public void setDat(List<HomeList> manager) {
        if (manager != null) {
            this.manager = manager;
            homeListAdapter.setData(manager);
        }
    }
}
