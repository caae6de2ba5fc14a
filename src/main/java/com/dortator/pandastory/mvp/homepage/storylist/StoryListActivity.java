/*
 * Lists the stories of one list, taken from UserDatas, and lets the user check rows one at a time
 * or all at once, then delete the checked ones. The list's title, cover path and id come from the
 * "bundle" extra of the starting intent. Each SingleStory carries its own check flag, and
 * isAllCheck mirrors whether every row is checked so the header toggle stays in step with row
 * toggles. A delete sends the checked ids to the presenter. Its deleteOK callback then removes
 * those rows locally and broadcasts CHANGE_DATA_single.
 */
package com.dortator.pandastory.mvp.homepage.storylist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.SingleStory;
import com.dortator.pandastory.broadrecerver.MPBroadcastReceiver;
import com.dortator.pandastory.mvp.homepage.storylist.adapter.StoryListAdapter;
import com.dortator.pandastory.utils.user.UserDatas;

import java.util.ArrayList;
import java.util.List;

public class StoryListActivity extends BaseMvpActivity<StoryListView, StoryListPresenter> implements StoryListView {

    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.rcv_list)
    RecyclerView recyclerView;
    @BindView(R.id.tv_topRight)
    View tv_topRight;
    @BindView(R.id.iv_title_gousi)
    ImageView iv_title_gousi;
    @BindView(R.id.iv_check_all)
    ImageView iv_check_all;
    @BindView(R.id.tv_delete)
    View tv_delete;
    @BindView(R.id.tv_download)
    View tv_download;

    private String gaos_path;
    /**
     * Mirrors the header check-all icon. It is flipped by the header click and recomputed after
     * each row click.
     */
    private boolean isAllCheck = false;

    private StoryListAdapter storyListAdapter;
    private List<SingleStory> singleStories = new ArrayList<>();
    /**
     * Id of the list being shown, sent as muziklandId with every delete request.
     */
    private String id;

    @Override
    protected int initViewId() {
        return R.layout.activity_story;
    }

    @Override
    public StoryListPresenter initPresenter() {
        return new StoryListPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without a bundle, gaos_path and id stay null and the title keeps its layout text.
        if (tv_tittle != null && bundle != null) {
            gaos_path = bundle.getString("gaos_path");
            tv_tittle.setText(bundle.getString("title"));
            id = bundle.getString("id");
        }
        // A null gaos_path also passes this check, since "".equals(null) is false.
        if (!"".equals(gaos_path)) {
            Glide.with(this).load(gaos_path).error(R.mipmap.logo).into(iv_title_gousi);
        }

        // The adapter gets the same list UserDatas returned, so check flags set here are seen by
        // the adapter's rows.
        singleStories = UserDatas.getInstance().getStories();
        storyListAdapter = new StoryListAdapter(this, singleStories,this);
        recyclerView.setAdapter(storyListAdapter);

    }


    @OnClick({R.id.iv_back, R.id.tv_topRight, R.id.tv_delete, R.id.iv_check_all})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_topRight:
                finish();
                break;

            case R.id.tv_delete:

                // Checked ids are joined with commas. For example, with rows checked whose ids are
                // "3" and "7", ids becomes "3,7".
                String ids = "";
                for (int i = 0; i < singleStories.size(); i++) {
                    if (singleStories.get(i).isCheck()) {
                        if ("".equals(ids)) {
                            ids = singleStories.get(i).getId();
                        } else {
                            ids = ids + "," + singleStories.get(i).getId();
                        }
                    }
                }
                // Nothing is sent when no row is checked.
                if (!"".equals(ids)) {
                    presenter.deleteLiserSingle(id, ids);
                }
                break;
            case R.id.iv_check_all:
                // Flips the header state first, then applies it to every row, so the click both
                // checks and unchecks everything.
                isAllCheck = !isAllCheck;
                chengeAllCheck(isAllCheck);
                if (isAllCheck) {
                    iv_check_all.setImageResource(R.mipmap.checked);
                } else {
                    iv_check_all.setImageResource(R.mipmap.unchecked);
                }

                break;

        }
    }
    /**
     * Returns true for a null or empty list, and false as soon as one unchecked row is found. For
     * example, flags true, false, true give false after the second row.
     */
    private boolean isAllCheck() {
        boolean is = true;
        if (singleStories != null && singleStories.size() > 0) {
            for (int i = 0; i < singleStories.size(); i++) {
                if (!singleStories.get(i).isCheck()) {
                    is = singleStories.get(i).isCheck();
                    break;

                }
            }
        }
        return is;
    }
    private void chengeAllCheck(boolean isAllCheck) {

        if (singleStories != null && singleStories.size() > 0) {
            for (int i = 0; i < singleStories.size(); i++) {
                singleStories.get(i).setCheck(isAllCheck);

            }
            // Redraws the list so every row shows its new check icon.
            storyListAdapter.setData(singleStories);
        }
    }

    @Override
    public void onClick(View view, int position) {
        switch (view.getId()) {
            case R.id.iv_check:

                // Guards against a position past the end, such as a click on a row that was just
                // removed.
                if (singleStories != null && position < singleStories.size()) {
                    boolean isCheck=singleStories.get(position).isCheck();
                    singleStories.get(position).setCheck(!isCheck);
                    if (singleStories.get(position).isCheck()) {
                        Glide.with(this).load(R.mipmap.checked).into((ImageView) view);
                    } else {
                        Glide.with(this).load(R.mipmap.unchecked).into((ImageView) view);
                    }
                    // After each row toggle the header is recomputed. Checking the last unchecked
                    // row turns it to checked, and unchecking any row turns it back.
                    if (isAllCheck()) {
                        isAllCheck=true;
                        Glide.with(this).load(R.mipmap.checked).into(iv_check_all);
                    } else {
                        isAllCheck=false;
                        Glide.with(this).load(R.mipmap.unchecked).into(iv_check_all);

                    }
                }

                break;
        }

    }

    @Override
    public void deleteOK() {
        // Walks backwards so removing a row does not shift the rows still to be visited. With
        // flags true, false, true, index 2 and then index 0 are removed, leaving the single
        // unchecked row.
        for (int i = singleStories.size() - 1; i >= 0; i--) {
            if (singleStories.get(i).isCheck()) {
                singleStories.remove(i);
            }
        }
        storyListAdapter.setData(singleStories);
        Intent intent=new Intent();
        // Tells other screens listening for CHANGE_DATA_single that this list's contents changed.
        intent.setAction(MPBroadcastReceiver.CHANGE_DATA_single);
        sendBroadcast(intent);
    }
}
