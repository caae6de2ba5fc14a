/*
 * Shows the nearby tab, which uses the same DynamicAttention list and refresh wiring as the
 * attention tab but with tag 2, plus a one-off location fix. When the view is created it checks
 * location permission through PermissionsUtils and, if that passes, starts the Baidu
 * LocationClient. The first result goes to IMainDynamicView.locationOK and the client is stopped.
 * The owner then pushes data back through setData, while pulls and item clicks go to the same view
 * with tag 2.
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

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.MyApplication;
import com.dortator.pandastory.bean.DynamicAttention;
import com.dortator.pandastory.mvp.fragment.main_dynamic.IMainDynamicView;
import com.dortator.pandastory.mvp.fragment.main_dynamic.fragment.adapte.AttentionListAdapter;
import com.dortator.pandastory.utils.tools.PermissionsUtils;
import com.dortator.pandastory.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends Fragment {

    private View view;
    private RecyclerView rcv_list;
    private AttentionListAdapter listAdapter;
    private SmartRefreshLayout refreshLayout;
    private IMainDynamicView iMainDynamicView;
    private List<DynamicAttention> itemLikes = new ArrayList<>();

    public NearbyFragment() {
    }

    @SuppressLint("ValidFragment")
    public NearbyFragment(IMainDynamicView iMainDynamicView) {
        this.iMainDynamicView = iMainDynamicView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nearby, container, false);
        initView();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        PermissionsUtils permission = new PermissionsUtils(getActivity());
        // Location starts only when the check returns true. Otherwise the list is still built, but
        // this fragment never calls locationOK.
        if (permission.location()) {
            initLocation();
        }
        rcv_list = (RecyclerView) view.findViewById(R.id.rcv_list);
        //提升性能
        rcv_list.setHasFixedSize(true);
        //禁用嵌套滑动
        rcv_list.setNestedScrollingEnabled(false);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        finish();
        listAdapter = new AttentionListAdapter(getContext(), itemLikes, iMainDynamicView, 2);
        rcv_list.setAdapter(listAdapter);
    }

    /**
     * Created in initLocation and stopped by the listener after its first result. It stays null
     * when the permission check fails.
     */
    private LocationClient mLocClient;

    public void initLocation() {
        try {
            // Built on MyApplication.instance rather than on the fragment's own context.
            mLocClient = new LocationClient(MyApplication.instance);
            mLocClient.registerLocationListener(new MyLocationListenner());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            // Asks for a result every 1000 ms, but the listener stops the client after the first
            // one, so one fix is taken per start.
            option.setScanSpan(1000);//定位结果输出时间
            option.setIsNeedAddress(true);//需要地址
            mLocClient.setLocOption(option);
            mLocClient.start();
        } catch (Exception e) {
            ToastUtils.showToast("定位失败");
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner extends BDAbstractLocationListener {
        /**
         * Turns the coordinates into strings by concatenation and passes longitude first, then
         * latitude. For example, latitude 39.9 and longitude 116.4 call locationOK("116.4",
         * "39.9").
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            String x = location.getLatitude() + "";
            String y = location.getLongitude() + "";
            iMainDynamicView.locationOK(y, x);
            // Stopping here ends the periodic updates requested by setScanSpan, so locationOK
            // fires once per start.
            mLocClient.stop();
        }
    }

    /**
     * Same rules as the attention tab: the list is kept by reference, null is ignored, and
     * onCreateView must have run first.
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
                // Tag 2 marks requests from this tab and matches the type given to its adapter.
                iMainDynamicView.onRefresh(refreshlayout, 2);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                iMainDynamicView.onLoadmore(refreshlayout, 2);
            }
        });
    }
}
