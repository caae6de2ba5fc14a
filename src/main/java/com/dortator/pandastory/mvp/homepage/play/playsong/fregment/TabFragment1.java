/*
 * Shows a play page's comments in a RecyclerView through ComentAdapter and turns row clicks into
 * number codes for a Cleanc callback. The callback comes from the constructor. If none was given,
 * onAttach looks for it on the parent fragment and then on the host context. setData swaps in a
 * new list and pushes it to the adapter, so it needs onCreateView to have run first.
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

import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.CommentList;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.mvp.homepage.play.playsong.adapte.ComentAdapter;
import com.dortator.pandastory.mvp.homepage.play.playsong.intfa.Cleanc;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the comment list for a play page and hands its clicks to the Cleanc passed in; the no-arg
 * constructor leaves cleanc null, so clicks then go to a host that implements Cleanc, or are dropped.
 */
@SuppressLint("ValidFragment")
public class TabFragment1 extends Fragment implements ViewClenck {
    private View view;
    private RecyclerView rcv_list;
    private ComentAdapter comentAdapter;
    /**
     * Starts empty so that the adapter built in initView has a non-null list before any setData
     * call.
     */
    private List<CommentList> manager=new ArrayList<>();
    private Cleanc cleanc;
    public TabFragment1(){

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Searched only when the constructor gave no callback; the parent fragment is checked
        // before the activity, so a Cleanc parent wins over a Cleanc activity.
        if (cleanc==null) {
            if (getParentFragment() instanceof Cleanc) {
                cleanc=(Cleanc) getParentFragment();
            } else if (context instanceof Cleanc) {
                cleanc=(Cleanc) context;
            }
        }
    }
    @SuppressLint("ValidFragment")
    public TabFragment1(Cleanc cleanc){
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
        // Turned off so the list does not handle nested scrolling itself when it sits inside a
        // scrolling parent.
        rcv_list.setNestedScrollingEnabled(false);
        // The fragment passes itself as the ViewClenck, so row clicks come back to clenck below.
        comentAdapter=new ComentAdapter(getContext(),manager,this);
        rcv_list.setAdapter(comentAdapter);
    }

    // Forwards item clicks to the host as action codes: 1 praise, 3 item, 4 user
    @Override
    public void clenck(View view, int position) {
        if (cleanc==null){
            return;
        }
        // Ids other than the four checked here produce no call; iv_img and ll_user both map to
        // code 4.
        if (view.getId()== R.id.ll_praise){
            cleanc.clen(1,position);
        }else  if (view.getId()== R.id.ll_item){
            cleanc.clen(3,position);
        }
        else  if (view.getId()== R.id.iv_img||view.getId()== R.id.ll_user){
            cleanc.clen(4,position);
        }
    }

    @Override
    public void praise(String proid, int type) {

    }

    @Override
    public void playUser(View v, long proid) {

    }
    public void setData(List<CommentList> manager){
        // Must be called after onCreateView, because comentAdapter is only created in initView.
        this.manager=manager;
        comentAdapter.setData(manager);
    }

}
