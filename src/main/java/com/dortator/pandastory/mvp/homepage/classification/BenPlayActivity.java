/*
 * Plays a list of SpeakOpus recordings one at a time from local MP3 files, through a MusicService
 * that is started and bound here and reached through its binder cast to MusicInterface. The
 * intent's "bundle" extra supplies the list and the starting index, and the previous and next
 * buttons move through it and restart playback. Playback progress arrives as messages on the
 * static handler, which moves the seek bar and writes mm:ss labels. The seek bar, play button and
 * handler share static view fields and playState, which onDestroy clears so late messages are
 * dropped.
 */
package com.dortator.pandastory.mvp.homepage.classification;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseActivity;
import com.dortator.pandastory.bean.SpeakOpus;
import com.dortator.pandastory.service.MusicInterface;
import com.dortator.pandastory.service.MusicService;
import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BenPlayActivity extends BaseActivity {


    /**
     * Kept so onDestroy can unbind the same connection and stop the same service it started.
     */
    MyServiceConn conn;
    Intent intent;
    @BindView(R.id.iv_gaosi)
    ImageView iv_gaosi;
    public static TextView tv_progress_time;
    public static TextView tv_all_time;
    public static AppCompatSeekBar sv_program;
    public static ImageView iv_play;
    @BindView(R.id.iv_mine_circle)
    CircleImageView1 iv_mine_circle;
    private List<SpeakOpus> opusList = new ArrayList<>();
    private int position;
    public static SpeakOpus opus;
    // 0 = stopped, 1 = playing, 2 = paused
    private static int playState = 0;
    @BindView(R.id.tv_index)
    TextView tv_index;
    @BindView(R.id.tv_tittle)
    TextView tv_tittle;
    /**
     * Set in onServiceConnected; it is null until the service binding completes.
     */
    public static MusicInterface mi;

    @Override
    protected int initViewId() {
        return R.layout.activity_ben_play;
    }

    /**
     * Expects each message's data Bundle to hold "duration" and "currentPosition" in milliseconds;
     * the seek bar's max and progress use the same units, so a drag can be passed straight to
     * seekTo.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy nulls the static views, so messages arriving after the screen is gone
            // return here instead of touching them.
            if (tv_progress_time == null) {
                return;
            }
            Bundle bundle = msg.getData();
            int duration = bundle.getInt("duration");
            int currentPostition = bundle.getInt("currentPosition");
            // Reaching the end resets to the stopped state, so the next play tap starts the file
            // again rather than resuming.
            if (currentPostition >= duration) {
                playState = 0;
                mi.stopPlay();
                iv_play.setImageResource(R.mipmap.play);
            }
            sv_program.setMax(duration);
            sv_program.setProgress(currentPostition);
            // Example: a duration of 125000 ms gives 2 minutes and 5 seconds, shown as "02:05";
            // values of 10 or more are not padded, so 100 minutes shows as "100".
            int minute = duration / 1000 / 60;
            int second = duration / 1000 % 60;
            String strMinute = null;
            String strSecond = null;
            if (minute < 10) {
                strMinute = "0" + minute;
            } else {
                strMinute = minute + "";
            }
            if (second < 10) {
                strSecond = "0" + second;
            } else {
                strSecond = second + "";
            }
            tv_all_time.setText(strMinute + ":" + strSecond);
            // Same formatting for the current position, so 61500 ms shows as "01:01".
            minute = currentPostition / 1000 / 60;
            second = currentPostition / 1000 % 60;
            if (minute < 10) {
                strMinute = "0" + minute;
            } else {
                strMinute = minute + "";
            }
            if (second < 10) {
                strSecond = "0" + second;
            } else {
                strSecond = second + "";
            }
            tv_progress_time.setText(strMinute + ":" + strSecond);
        }
    };

    @Override
    public void init(Bundle savedInstanceState) {
        // each screen starts stopped, whatever the last one left
        playState = 0;
        tv_progress_time = (TextView) findViewById(R.id.tv_progress_time);
        tv_all_time = (TextView) findViewById(R.id.tv_all_time);
        sv_program = (AppCompatSeekBar) findViewById(R.id.sv_program);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        intent = new Intent(this, MusicService.class);
        // The service is started as well as bound, and onDestroy both unbinds and stops it.
        startService(intent);
        conn = new MyServiceConn();
        bindService(intent, conn, BIND_AUTO_CREATE);
        sv_program.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Dragging while stopped first starts the current file, then seeks to the dragged
                // point.
                if (playState == 0) {
                    playState = 1;
                    // The file is looked up by the opus's product value inside the directory that
                    // FileManager.getDecodeMp3File returns.
                    mi.play(new File(FileManager.getDecodeMp3File(), opus.getProduct()).getPath());
                    iv_play.setImageResource(R.mipmap.suspend);
                }
                int progress = seekBar.getProgress();
                mi.seekTo(progress);
            }
        });
        // The caller must supply a "bundle" extra with a serializable "opusList" and an in-range
        // "position", or these lines throw.
        opusList = (List<SpeakOpus>) getIntent().getBundleExtra("bundle").getSerializable("opusList");
        position = getIntent().getBundleExtra("bundle").getInt("position");
        opus = opusList.get(position);
        // Shown 1-based, so position 2 of 5 reads "3/5".
        tv_index.setText((position + 1) + "/" + opusList.size());
        tv_tittle.setText(opus.getProName());
        Glide.with(this).load(opus.getCover()).error(R.mipmap.logo).into(iv_mine_circle);
        String gaosi_path = "http://cdn.example/panda/res/default/default_local.jpg";
        Glide.with(this).load(gaosi_path).into(iv_gaosi);
    }


    @OnClick({R.id.iv_back, R.id.iv_last, R.id.iv_play, R.id.iv_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_last:
                // At the first entry nothing changes and a toast is shown; otherwise the previous
                // entry is shown and played at once, with the pause icon set.
                if (position > 0) {
                    position--;
                    opus = opusList.get(position);
                    tv_index.setText((position + 1) + "/" + opusList.size());
                    iv_play.setImageResource(R.mipmap.suspend);
                    tv_tittle.setText(opus.getProName());
                    Glide.with(BenPlayActivity.this).load(opus.getCover()).error(R.mipmap.logo).into(iv_mine_circle);
                    playState = 1;
                    mi.play(new File(FileManager.getDecodeMp3File(), opus.getProduct()).getPath());
                } else {
                    ToastUtils.showToast("已经是第一曲了");
                }
                break;
            case R.id.iv_play:
                // Taps before the binding completes are ignored.
                if (mi == null) {
                    break;
                }
                // playState goes from 0 to 1 (play from file), 1 to 2 (pause) and 2 to 1 (resume);
                // the icon shows the action the next tap will take.
                if (playState == 0) {
                    playState = 1;
                    mi.play(new File(FileManager.getDecodeMp3File(), opus.getProduct()).getPath());
                    iv_play.setImageResource(R.mipmap.suspend);
                } else if (playState == 1) {
                    playState = 2;
                    iv_play.setImageResource(R.mipmap.play);
                    mi.pausePlay();
                } else if (playState == 2) {
                    playState = 1;
                    mi.continuePlay();
                    iv_play.setImageResource(R.mipmap.suspend);
                }

                break;
            case R.id.iv_next:
                // Mirrors the previous button at the other end of the list.
                if (position < opusList.size() - 1) {
                    position++;
                    opus = opusList.get(position);
                    tv_index.setText((position + 1) + "/" + opusList.size());
                    iv_play.setImageResource(R.mipmap.suspend);
                    tv_tittle.setText(opus.getProName());
                    Glide.with(BenPlayActivity.this).load(opus.getCover()).error(R.mipmap.logo).into(iv_mine_circle);
                    playState = 1;
                    mi.play(new File(FileManager.getDecodeMp3File(), opus.getProduct()).getPath());
                } else {
                    ToastUtils.showToast("已经是最后一曲了");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unbinding, stopping the service and dropping queued messages, the static views are
        // nulled so the handler's null check blocks any later update.
        unbindService(conn);
        stopService(intent);
        handler.removeCallbacksAndMessages(null);
        tv_progress_time = null;
        tv_all_time = null;
        sv_program = null;
        iv_play = null;
    }

    /**
     * Only captures the binder as mi; a disconnect leaves mi unchanged.
     */
    class MyServiceConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mi = (MusicInterface) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    }
}
