/*
 * Shows the gifts (Give records) for a play page through GiveAdapter and opens a user's profile
 * when a row's ll_all view is clicked. The fragment is its own click listener, so clenck reads the
 * same gives list that setData last gave the adapter. setData needs onCreateView to have run,
 * because the adapter is built there.
 */
package com.dortator.pandastory.mvp.homepage.play.playsong.fregment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.Give;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.mvp.homepage.play.playsong.adapte.GiveAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabFragment2 extends Fragment implements ViewClenck {
    private View view;
    private RecyclerView rcv_list;
    private GiveAdapter giftAdapter;
    private List<Give> gives=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the fragment_tab1 layout, which holds the rcv_list RecyclerView.
        view = inflater.inflate(R.layout.fragment_tab1, container, false);
        initView();
        return view;
    }

    private void initView() {
        rcv_list=(RecyclerView)view.findViewById(R.id.rcv_list);
        rcv_list.setNestedScrollingEnabled(false);
        giftAdapter=new GiveAdapter(getContext(),gives,this);
        rcv_list.setAdapter(giftAdapter);
    }
    public void setData(List<Give> gives){
        this.gives=gives;
        giftAdapter.setData(gives);
    }

    @Override
    public void clenck(View view, int position) {
        if (view.getId() == R.id.ll_all) {
            // Zero means no usable id: a bad position or an id that Long.valueOf cannot parse,
            // such as "abc", is caught below and leaves 0, and then no screen opens.
            long menberid = 0;
            try {
                menberid = Long.valueOf(gives.get(position).getMemberId());
            } catch (Exception e) {
            }
            if (menberid != 0) {
                Intent intent = new Intent();
                // The id goes into a Bundle under "menberid", and that Bundle goes into the intent
                // as extra "bundle"; both key names must match what UserParticularsActivity reads.
                Bundle bundle = new Bundle();
                bundle.putLong("menberid", menberid);
                intent.setClass(getActivity(), UserParticularsActivity.class);
                intent.putExtra("bundle", bundle);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void playUser(View v, long proid) {

    }

    @Override
    public void praise(String proid, int type) {

    }

}
