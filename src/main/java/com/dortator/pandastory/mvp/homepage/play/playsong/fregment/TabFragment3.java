/*
 * Shows a HomeList feed in a RecyclerView through HomeListAdapter and passes row clicks on to an
 * Onclen callback. The adapter talks to an inline IMainHomeView. Its clickView method forwards to
 * the callback, and its other three methods do nothing. The callback comes from the constructor
 * or, failing that, from onAttach checking the parent fragment and then the host. setData may be
 * called before the view exists, and onResume pushes the stored list back into the adapter.
 */
package com.dortator.pandastory.mvp.homepage.play.playsong.fregment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.HomeList;
import com.dortator.pandastory.mvp.fragment.main_home.HomeListAdapter;
import com.dortator.pandastory.mvp.fragment.main_home.IMainHomeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("ValidFragment")
public class TabFragment3 extends Fragment  {
    private View view;
    private RecyclerView rcv_list;
    private HomeListAdapter adapter;
    private List<HomeList> manager=new ArrayList<>();
    private Onclen cleanc;
    /**
     * Handed to HomeListAdapter in initView; it reads cleanc at click time, so a callback found
     * later in onAttach is still used.
     */
    private IMainHomeView iMainHomeView=new IMainHomeView() {
        @Override
        public void setBanner(JSONArray banns) {

        }

        @Override
        public void setHomeList(List<HomeList> list) {

        }

        @Override
        public void praiseOK() {

        }

        @Override
        public void clickView(View v, int pro) {
            // Skipped if no callback is set and none was found on the host.
            if (cleanc!=null) {
                cleanc.clickView(v,pro);
            }
        }
    };
    public TabFragment3(){

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Searched only when the constructor gave none; a parent fragment that implements Onclen
        // is taken before the activity.
        if (cleanc==null) {
            if (getParentFragment() instanceof Onclen) {
                cleanc=(Onclen) getParentFragment();
            } else if (context instanceof Onclen) {
                cleanc=(Onclen) context;
            }
        }
    }
    @SuppressLint("ValidFragment")
    public TabFragment3(Onclen cleanc){
        this.cleanc=cleanc;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab1, container, false);
        initView();
        return view;
    }
    private void initView() {
        rcv_list=(RecyclerView)view.findViewById(R.id.rcv_list);
        rcv_list.setNestedScrollingEnabled(false);
        adapter=new HomeListAdapter(getContext(),manager, iMainHomeView);
        rcv_list.setAdapter(adapter);
    }

    public void setData(List<HomeList> manager){
        this.manager=manager;
        // adapter stays null until onCreateView; the list is kept in manager, and initView hands
        // it to the adapter when it builds it.
        if (adapter!=null) {
            adapter.setData(manager);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a non-empty list again on each resume, for example after coming back from another
        // screen; a null or empty list is skipped. This relies on onCreateView having built the
        // adapter already.
        if (manager!=null&&manager.size()>0){
            adapter.setData(manager);
        }
    }
    /**
     * Host callback; onLoadmore and onRefresh take a page counter, but this class calls only
     * clickView.
     */
    public interface  Onclen{
        void onLoadmore(RefreshLayout refreshLayout, int current);
        void onRefresh(RefreshLayout refreshLayout, int current);
        void clickView(View v, int pro);
    }
}
