/*
 * Lists stars in a RecyclerView and lets the user play a star's whole program list. init turns off
 * both pull gestures, binds a StarListAdapter to the local list and asks StarPresenter for the
 * stars, which come back through setData. Tapping a row's play icon either stops the player and
 * clears that row's flag, or requests the star's play list. That reply reaches playall, which
 * shows a confirmation dialog and, on label 1, loads the list into VideoPlayManage and flags only
 * the tapped row. posi and playJson carry the clicked row and the latest reply across that
 * asynchronous round trip, and tapping a row opens StarParticularsActivity with its id.
 */
package com.dortator.pandastory.mvp.homepage.star;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.bean.StarList;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.mvp.homepage.star.adapte.StarListAdapter;
import com.dortator.pandastory.mvp.homepage.starparticulars.StarParticularsActivity;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明星播放
 */
public class StarActivity extends BaseMvpActivity<StarView, StarPresenter> implements StarView {

    @BindView(R.id.rcv_list)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    private StarListAdapter starListAdapter;
    /**
     * Shared by reference with the adapter, so an index from a row tap points at the same item
     * here.
     */
    private List<StarList> manager = new ArrayList<>();

    private VideoPlayManage videoPlayManage;

    private MyDialog myDialog;
    /**
     * Row of the last onClick; the dialog callback reads it after the play list arrives.
     */
    private int posi;
    // latest play list response, read when the reused dialog is confirmed
    private JSONObject playJson;

    @Override
    protected int initViewId() {
        return R.layout.activity_like;
    }

    @Override
    public StarPresenter initPresenter() {
        return new StarPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        if (tv_tittle != null) {

            tv_tittle.setText("明星");
        }
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadmore(false);
            refreshLayout.setEnableRefresh(false);
        }

        // The activity is the adapter's StarView, so row taps come back to onClick(View, int).
        starListAdapter = new StarListAdapter(this, manager, this);
        recyclerView.setAdapter(starListAdapter);

        // Until the reply reaches setData the list is empty and no rows show.
        presenter.httpText();

    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view, int position) {
        posi = position;
        switch (view.getId()) {

            case R.id.iv_play:
                // Stopping clears this row's flag; each row draws its icon from its own flag.
                if (manager.get(position).isPlay()) {
                    if (videoPlayManage == null) {
                        videoPlayManage = VideoPlayManage.getInstens();
                    }
                    videoPlayManage.stop();
                    manager.get(position).setPlay(false);
                    starListAdapter.notifyDataSetChanged();
                } else {
                    // Nothing changes on screen here; the icon only switches once playall is
                    // confirmed.
                    String id = manager.get(position).getId();
                    presenter.httpSingleListStory(id);

                }
                break;
            case R.id.ll_item:
                String id = manager.get(position).getId();
                // A null or empty id makes the tap do nothing.
                if (id != null && !"".equals(id)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    openActivity(StarParticularsActivity.class, bundle);
                }
                break;

        }
    }

    @Override
    public void setData(List<StarList> starLists) {
        // A null list keeps the rows already shown; the adapter check covers calls that arrive
        // before init.
        if (starLists != null && starListAdapter != null) {
            manager = starLists;
            starListAdapter.setData(manager);
        }

    }

    @Override
    public void playall(final JSONObject jsonObject) {
        // Kept in a field because the dialog listener is created only on the first call; capturing
        // the parameter would make every later confirmation replay the first reply.
        playJson = jsonObject;
        if (myDialog == null) {
            myDialog = new MyDialog(this, new MyDialog.IMyDialog() {
                @Override
                public void onDismiss(int label) {
                    // Only label 1 replaces the play list; any other label closes the dialog
                    // without touching the player or the flags.
                    if (label == 1) {
                        try {
                            // playJson may be null when the presenter could not parse the
                            // response; nothing is played then.
                            if (playJson == null) {
                                return;
                            }
                            // A missing prosList, or a missing string key in any entry, throws a
                            // JSONException that is caught below, so nothing plays and no flag
                            // changes. With three entries the player gets three PlayingList items
                            // and starts at index 0.
                            JSONArray jsonArray = playJson.getJSONArray("prosList");
                            List<PlayingList> lists = new ArrayList<>();
                            PlayingList playingList;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                playingList = new PlayingList(object.getString("proPath"),
                                        object.getString("proName"),
                                        object.getString("nickname"),
                                        object.getString("proCover"),
                                        object.getString("proId"));
                                lists.add(playingList);
                            }
                            if (videoPlayManage == null) {
                                videoPlayManage = VideoPlayManage.getInstens();
                            }
                            // The activity is set and the player initialized before start is
                            // called with the new list.
                            videoPlayManage.setActivity(StarActivity.this);
                            videoPlayManage.init(null, null, StarActivity.this);
                            videoPlayManage.start(StarActivity.this, lists, 0, true);
                            // The row index comes from the last click, so a list refresh in
                            // between can flag a different star or go out of range. The other
                            // stars no longer play.
                            for (StarList star : manager) {
                                star.setPlay(false);
                            }
                            manager.get(posi).setPlay(true);
                            starListAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // The same dialog is shown again on every reply, and the latest playJson is read when the
        // user confirms.
        myDialog.showDialog("是否替换现有播放列表？");
    }
}
