/*
 * Lists the recordings stored in the local LitePal database and lets the user play, upload or
 * delete each one. init loads every SpeakOpus row once and either fills the adapter or shows an
 * empty-state message. Refresh and load-more are switched off, so the list changes only through
 * deletion. Deleting goes through a MyDialog: the tapped position is stored in index, and the
 * dialog's onDismiss callback removes the row, its database records and its audio file. The back
 * icon and the back key both open MainActivity instead of simply finishing.
 */
package com.dortator.pandastory.mvp.mine;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.bean.SpeakOpus;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.mvp.homepage.classification.BenPlayActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.mvp.speak.upload.UploadActivity;
import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.dortator.pandastory.voice_utils.PcmTimeUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LocalVoiceActivity extends BaseActivity implements MyDialog.IMyDialog {

    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    @BindView(R.id.rcv_list)
    RecyclerView rcv_list;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;

    private VideoPlayManage videoPlayManage;

    private BaseRecyclerAdapter<SpeakOpus> opusAdapter;
    private List<SpeakOpus> opusList = new ArrayList<>();
    /**
     * Set just before the dialog opens and read in onDismiss; -1 means no row has been chosen yet.
     */
    private int index = -1;     //要删除的item项

    @Override
    protected int initViewId() {
        return R.layout.activity_public;
    }


    @Override
    public void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        tv_tittle.setText("本地录音");

        videoPlayManage = VideoPlayManage.getInstens();
        videoPlayManage.init(null, null, this);

        /*******关闭下拉刷新和上拉加载**********/
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        initRecyclerView();

        // Replaces the empty list created with the field; the adapter receives this list only when
        // it is non-empty.
        opusList = DataSupport.findAll(SpeakOpus.class);
        if (ArrayUtil.isEmpty(opusList)) {
            refreshLayout.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            tv_content.setText("你还没有保存任何录音~~~");
        } else {
            opusAdapter.setData(opusList);
            refreshLayout.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
        }
    }

    public void initRecyclerView() {
        RecyManager.setBase(this, rcv_list, 0);
        opusAdapter = new BaseRecyclerAdapter<SpeakOpus>(this, R.layout.item_local_voice) {
            @Override
            public void convert(BaseRecyclerHolder holder, final SpeakOpus opus, final int position, final boolean isScrolling) {
                holder.setText(R.id.tv_opusName, opus.getProName());
                holder.setText(R.id.tv_date, opus.getRecordTime());
                holder.setText(R.id.tv_time, "时长 (" + PcmTimeUtils.getMinute(opus.getDuration()) + ")");

                ImageView iv_photo = ((ImageView) holder.getView(R.id.iv_photo));
                Glide.with(LocalVoiceActivity.this).load(opus.getCover()).placeholder(R.mipmap.fengmian1).error(R.mipmap.logo).into(iv_photo);
                // A comit value of 1 hides the upload action; any other value shows it.
                if (opus.getComit() == 1) {
                    holder.setViewVisible(R.id.tv_upload, View.GONE);
                } else {
                    holder.setViewVisible(R.id.tv_upload, View.VISIBLE);
                }

                // A playState of 1 shows the pause icon, any other value the grey play icon.
                if (opus.getPlayState() == 1) {
                    holder.setImageResource(R.id.iv_play, R.mipmap.pause);
                } else {
                    holder.setImageResource(R.id.iv_play, R.mipmap.play_gray);
                }
                holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the value captured when this row was bound;
                        // notifyDataSetChanged after a delete rebinds the rows, so later clicks
                        // see the shifted positions.
                        index = position;
                        MyDialog dialog = new MyDialog(LocalVoiceActivity.this, LocalVoiceActivity.this);
                        dialog.showDialog("删除作品后将不可恢复，确定删除吗？");
                    }
                });
                holder.getView(R.id.tv_upload).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("speakOpus", opus);
                        openActivity(UploadActivity.class, bundle);
                    }
                });
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped recording goes into the shared UserDatas singleton, and the
                        // full list plus the position go into the bundle, so the player receives
                        // both the item and the list it came from.
                        UserDatas.getInstance().setOpus(opus);
                        Bundle bundle = new Bundle();
                        // The cast succeeds only if the list object returned by findAll is itself
                        // Serializable; otherwise it throws ClassCastException at this point.
                        bundle.putSerializable("opusList", (Serializable) opusList);
                        bundle.putInt("position", position);
                        openActivity(BenPlayActivity.class, bundle);
                    }
                });
            }
        };
        rcv_list.setAdapter(opusAdapter);
        opusAdapter.onAttachedToRecyclerView(rcv_list);
    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                openActivity(MainActivity.class, null);
                break;
        }
    }

    @Override
    public void onDismiss(int lable) {
        // Only lable 1 deletes anything; any other value leaves the list, the database and the
        // file untouched.
        if (lable == 1) {
            // The adapter holds its own copy: the recording is taken from it and removed from
            // both lists.
            SpeakOpus opus = opusAdapter.getData().get(index);
            opusAdapter.delete(index);
            opusList.remove(opus);
            // When the last row is removed, the empty-state layout replaces the list.
            if (ArrayUtil.isEmpty(opusAdapter.getData())) {
                rcv_list.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
            }
            opusAdapter.notifyDataSetChanged();
            // Removes every row whose product matches, so duplicate records sharing that product
            // all go from the database even though only one list row was removed.
            DataSupport.deleteAll(SpeakOpus.class, "product = ?", opus.getProduct());
            // The audio file is named after product inside the decoded-MP3 directory; File.delete
            // returns false without throwing if the file is already gone.
            File file = new File(FileManager.getDecodeMp3File(), opus.getProduct());
            file.delete();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the key-down event and returns true, so the default back behaviour, which
        // would finish the activity, does not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            openActivity(MainActivity.class, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
