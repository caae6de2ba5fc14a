/*
 * Shows user search results in a pull-to-refresh list. setData fills the rows, and UserAdapter
 * reports taps to onClick. The play icon passes the user's member id to the ViewClenck callback.
 * The item or its settings icon opens that user's profile. Refresh and load-more ask the OnRefresh
 * callback with 3, and setData or offMoreLoad switch paging off when results run out.
 */
package com.dortator.pandastory.mvp.homepage.search.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.SeachUser;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.mvp.homepage.search.OnClinck;
import com.dortator.pandastory.mvp.homepage.search.adapte.UserAdapter;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.view.OnRecyclerViewScrollListener;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks come only from the two-argument constructor. With the no-argument one, viewClenck is
 * null and onClick skips play taps.
 */
@SuppressLint("ValidFragment")
public class UserFragment extends Fragment implements OnClinck {
    private ViewClenck viewClenck;
    private OnRefresh onRefresh;
    private View view;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rcv_list;
    private UserAdapter textAdapter;
    /**
     * Rows on screen. setData swaps in the adapter's list so tap positions match what is drawn.
     */
    private List<SeachUser> manager = new ArrayList<>();
    private LinearLayout ll_content;

    public UserFragment() {
    }

    @SuppressLint("ValidFragment")
    public UserFragment(ViewClenck viewClenck, OnRefresh onRefresh) {
        this.viewClenck = viewClenck;
        this.onRefresh = onRefresh;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_comprehensive, container, false);
        initView();
        return view;
    }

    private void initView() {
        rcv_list = (RecyclerView) view.findViewById(R.id.rcv_list);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        textAdapter = new UserAdapter(getContext(), manager,this);
        rcv_list.setAdapter(textAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Load-more is turned back on before each refresh, so a short page can disable it
                // again while a full page keeps paging available.
                refreshLayout.setEnableLoadmore(true);
                onRefresh.refresh(3);
                refreshLayout.finishRefresh();
            }
        });
        // Asks for the next page of category 3 and then turns paging back on after the load
        // animation ends.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                onRefresh.load(3);
                refreshLayout.finishLoadmore();
                refreshLayout.setEnableLoadmore(true);
            }
        });
        // At the bottom, a disabled load-more shows the same toast as offMoreLoad.
        rcv_list.addOnScrollListener(new OnRecyclerViewScrollListener() {
            @Override
            public void onBottom() {
                if (!refreshLayout.isEnableLoadmore()) {
                    ToastUtils.showToast("全部加载完成");
                }
            }
        });
    }


    /**
     * Unlike the story list, no sign-in is checked here. The member id starts at 0, and a missing
     * row or unparsable id keeps it there, so no action is taken.
     */
    @Override
    public void onClick(View view, int postion) {
        long menberid = 0;
        SeachUser seachUser = null;
        switch (view.getId()) {
            // The play icon hands the member id to viewClenck.playUser only when the callback is
            // set and the id is non-zero.
            case R.id.iv_play:
                if(viewClenck!=null){
                    try {
                        seachUser = manager.get(postion);
                    } catch (Exception e) {

                    }
                    if (seachUser != null) {
                        try {
                            menberid = Long.valueOf(seachUser.getMemberId());
                        } catch (Exception e) {

                        }
                        if (menberid != 0) {
                            viewClenck.playUser(view, menberid);
                        }
                    }
                }
                break;
            // The item and its settings icon both open UserParticularsActivity, passing the member
            // id as "menberid" inside the "bundle" extra.
            case R.id.ll_item:
            case R.id.iv_play_setting:
                try {
                    seachUser = manager.get(postion);
                } catch (Exception e) {

                }
                if(seachUser!=null){
                    try {
                        menberid = Long.valueOf(seachUser.getMemberId());
                    } catch (Exception e) {

                    }
                    if (menberid != 0) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putLong("menberid", menberid);
                        intent.putExtra("bundle", bundle);
                        intent.setClass(getActivity(), UserParticularsActivity.class);
                        startActivity(intent);

                    }
                }
                break;
        }
    }
    /**
     * Turns paging off and shows the end-of-list toast, which repeats on each later scroll to the
     * bottom.
     */
    public void offMoreLoad() {
        refreshLayout.setEnableLoadmore(false);
        ToastUtils.showToast("全部加载完成");
    }
    /**
     * Paging turns off when fewer than 10 users arrive, so a result of 4 users shows but cannot
     * page. An empty result shows the empty-state layout and keeps the previous rows.
     */
    public void setData(List<SeachUser> manager) {
        if(ArrayUtil.isEmpty(manager)||manager.size()<10){
            refreshLayout.setEnableLoadmore(false);
        }
        if (!ArrayUtil.isEmpty(manager) && textAdapter != null) {
            this.manager = manager;
            ll_content.setVisibility(View.GONE);
            rcv_list.setVisibility(View.VISIBLE);
            textAdapter.setData(manager);
        } else {
            ll_content.setVisibility(View.VISIBLE);
            rcv_list.setVisibility(View.GONE);
        }
    }
}
