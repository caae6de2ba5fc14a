/*
 * Lets the user browse background tracks by category, preview them and pick one. init builds both
 * lists and asks the presenter for categories and tracks, which come back through setMusicClassify
 * and setMusic. Tapping a category asks for that category's tracks. The play icon previews a track
 * through the shared VideoPlayManage, with a playState flag on each Music choosing the icon.
 * Tapping a row returns that Music with result code 2, and onPause stops any preview.
 */
package com.dortator.pandastory.mvp.speak.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.Music;
import com.dortator.pandastory.bean.MusicClassify;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.utils.view.BaseRecyclerAdapter;
import com.dortator.pandastory.utils.view.BaseRecyclerHolder;
import com.dortator.pandastory.utils.view.RecyManager;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.dortator.pandastory.voice_utils.PcmTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends BaseMvpActivity<IMusicView, MusicPresenter> implements IMusicView {
    @BindView(R.id.rcv_musicCls)
    RecyclerView rcv_musicCls;
    @BindView(R.id.rcv_music)
    RecyclerView rcv_music;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;

    /**
     * Position of the highlighted category; 0 highlights the first one before any tap.
     */
    private int clsIndex = 0;
    private BaseRecyclerAdapter<MusicClassify> classifyAdater;
    private BaseRecyclerAdapter<Music> musicAdapter;
    /**
     * The list last passed to setMusic, which the play handler loops over; it is null before
     * tracks arrive and after a null answer.
     */
    private List<Music> musicList;
    private VideoPlayManage videoPlayManage;

    @Override
    protected int initViewId() {
        return R.layout.activity_music;
    }

    @Override
    public MusicPresenter initPresenter() {
        return new MusicPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tv_tittle.setText("配乐");
        initStatusBar(true, R.color.themeCorlor);
        // Shared player instance; onPause stops it so a preview does not keep playing once the
        // screen is paused.
        videoPlayManage = VideoPlayManage.getInstens();
        videoPlayManage.init(null, null, this);
        // The adapters are built before the request goes out, because the answer hands its lists
        // to them.
        initAdapter();
        presenter.speakMusic();
    }

    private void initAdapter() {
        RecyManager.setHorizontalBase(this, rcv_musicCls, 0);
        classifyAdater = new BaseRecyclerAdapter<MusicClassify>(this, R.layout.item_musicclassify) {
            @Override
            public void convert(BaseRecyclerHolder holder, final MusicClassify musicClassify, final int position, boolean isScrolling) {
                TextView tv_classifyName = (TextView) holder.getView(R.id.tv_classifyName);
                tv_classifyName.setText(musicClassify.getClassifyName());
                if (position == clsIndex) {
                    tv_classifyName.setTextColor(ContextCompat.getColor(MusicActivity.this, R.color.themeCorlor));
                    holder.setViewVisible(R.id.v_select, View.VISIBLE);
                } else {
                    tv_classifyName.setTextColor(ContextCompat.getColor(MusicActivity.this, R.color.gray_999));
                    holder.setViewVisible(R.id.v_select, View.INVISIBLE);
                }
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the highlighted category does nothing. Tapping another moves the
                        // highlight at once and requests its tracks, which replace the list when
                        // setMusic runs.
                        if (position != clsIndex) {
                            clsIndex = position;
                            presenter.speakMusicClassify(musicClassify.getClassifyId());
                            classifyAdater.notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        rcv_musicCls.setAdapter(classifyAdater);
        classifyAdater.onAttachedToRecyclerView(rcv_musicCls);

        RecyManager.setBase(this, rcv_music, 0);
        musicAdapter = new BaseRecyclerAdapter<Music>(this, R.layout.item_music) {
            @Override
            public void convert(BaseRecyclerHolder holder, final Music music, final int position, boolean isScrolling) {
                LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
                final ImageView iv_play = (ImageView) holder.getView(R.id.iv_play);
                holder.setText(R.id.tv_musicName, music.getMusicName());
                holder.setText(R.id.tv_player, music.getPlayer());
                holder.setText(R.id.tv_musicTime, PcmTimeUtils.getMinute(music.getDuration()));
                // playState 1 shows the pause icon; any other value shows the play icon.
                if (music.getPlayState() == 1)
                    holder.setImageResource(R.id.iv_play, R.mipmap.pause);
                else
                    holder.setImageResource(R.id.iv_play, R.mipmap.play_gray);

                iv_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All flags are cleared first, so at most one row shows the pause icon.
                        for (Music music : musicList) {
                            music.setPlayState(0);
                        }
                        String url = videoPlayManage.getNowUrl();
                        // If the player holds this track's URL, it toggles and the flag is read
                        // back from isPlay, e.g. tapping the playing track pauses it and its flag
                        // stays 0. A different track starts a new one-item list at index 0 with
                        // its flag set to 1.
                        if (url != null && url.equals(music.getAudition())) {
                            videoPlayManage.playOrPause();
                            if (videoPlayManage.isPlay())
                                music.setPlayState(1);
                            else
                                music.setPlayState(0);

                        } else {
                            music.setPlayState(1);
                            List<PlayingList> playingLists = new ArrayList<>();
                            playingLists.add(new PlayingList(music.getAudition(), "", "", "", ""));
                            videoPlayManage.start(MusicActivity.this, playingLists, 0, true);
                        }
                        // Redraws every row so the cleared flags show.
                        musicAdapter.notifyDataSetChanged();
                    }
                });

                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns the tapped Music under "music" with code 2, whether or not it
                        // was previewed.
                        Intent intent = new Intent();
                        intent.putExtra("music", music);
                        setResult(2, intent);
                        finish();
                    }
                });
            }
        };
        rcv_music.setAdapter(musicAdapter);
        musicAdapter.onAttachedToRecyclerView(rcv_music);
    }

    @OnClick({R.id.iv_back,})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void setMusicClassify(List<MusicClassify> musicClassifyList) {
        // An empty or null category list hides the category bar; the adapter is not cleared here.
        if (ArrayUtil.isEmpty(musicClassifyList)) {
            rcv_musicCls.setVisibility(View.GONE);
        } else {
            rcv_musicCls.setVisibility(View.VISIBLE);
            classifyAdater.setData(musicClassifyList);
        }
    }

    @Override
    protected void onPause() {
        // Stops the preview before the base pause.
        videoPlayManage.stop();
        super.onPause();
    }

    @Override
    public void setMusic(List<Music> musicList) {
        // Stored first, even when null, so the play handler always works on the latest answer.
        this.musicList = musicList;
        // An empty or null list shows the ll_content placeholder instead of the list.
        if (ArrayUtil.isEmpty(musicList)) {
            ll_content.setVisibility(View.VISIBLE);
            rcv_music.setVisibility(View.GONE);
        } else {
            ll_content.setVisibility(View.GONE);
            rcv_music.setVisibility(View.VISIBLE);
            musicAdapter.setData(musicList);
        }
    }
}
