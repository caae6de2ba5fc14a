/*
 * Shows text search results in a pull-to-refresh list. setData fills the rows, and row taps come
 * back from TextAdapter through onClick. A tap passes the row's numeric id to the ViewClenck
 * callback, or sends a user who is not signed in to the login screen. Refresh and load-more ask
 * the OnRefresh callback with 2, and setData or offMoreLoad turn paging off when no more rows are
 * expected.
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
import com.dortator.pandastory.bean.SeachText;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.mvp.homepage.search.OnClinck;
import com.dortator.pandastory.mvp.homepage.search.adapte.TextAdapter;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.OnRecyclerViewScrollListener;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks come only from the two-argument constructor, which takes viewClenck first. The
 * no-argument constructor leaves both callbacks null.
 */
@SuppressLint("ValidFragment")
public class TextFragment extends Fragment implements OnClinck {
    private ViewClenck viewClenck;
    private OnRefresh onRefresh;
    private View view;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rcv_list;
    private TextAdapter textAdapter;
    /**
     * Rows on screen. setData replaces this with the adapter's list, so onClick positions index
     * the rows shown.
     */
    private List<SeachText> manager = new ArrayList<>();
    private LinearLayout ll_content;

    public TextFragment() {
    }

    @SuppressLint("ValidFragment")
    public TextFragment(ViewClenck viewClenck, OnRefresh onRefresh) {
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
        textAdapter = new TextAdapter(getContext(), manager, this);
        rcv_list.setAdapter(textAdapter);
        // Asks for page 1 of category 2, ends the animation at once and turns paging back on.
        // Paging is switched off again only by setData or offMoreLoad.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                onRefresh.refresh(2);
                refreshLayout.finishRefresh();
                refreshLayout.setEnableLoadmore(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Asks for the next page of category 2. A page with fewer than 10 rows arriving in
                // setData turns paging off.
                onRefresh.load(2);
                refreshLayout.finishLoadmore();
            }
        });
        // Reaching the bottom with paging off repeats the end-of-list toast.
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
     * Only item taps are handled. A user id of 0 opens LoginActivity. Otherwise the row's string
     * id is parsed to an int and passed with the tapped view to viewClenck.clenck. An out-of-range
     * position leaves the row null, and nothing is sent.
     */
    @Override
    public void onClick(View view, int postion) {
        switch (view.getId()) {
            case R.id.ll_item:
                if (UserDatas.getInstance().getUser_id() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    SeachText seachText = null;
                    try {
                        seachText = manager.get(postion);
                    } catch (Exception e) {

                    }
                    if (seachText != null) {
                        String id = seachText.getId();
                        viewClenck.clenck(view, Integer.valueOf(id));
                    }
                }
                break;
        }
    }

    /**
     * Turns paging off and shows the end-of-list toast. Each later scroll to the bottom shows it
     * again.
     */
    public void offMoreLoad() {
        refreshLayout.setEnableLoadmore(false);
        ToastUtils.showToast("全部加载完成");
    }

    /**
     * Fewer than 10 rows turns paging off. A list of 9 still shows but cannot page. An empty list
     * shows the empty-state layout and leaves the old rows in place. Rows are replaced only once
     * the adapter exists.
     */
    public void setData(List<SeachText> manager) {
        if (ArrayUtil.isEmpty(manager) || manager.size() < 10) {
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
