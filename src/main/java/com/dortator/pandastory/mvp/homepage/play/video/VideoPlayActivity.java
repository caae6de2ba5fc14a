/*
 * Sets up a music player screen. It finds the seek bar, status text, time text and button views,
 * then gives the time and status views and the seek bar to the VideoPlayManage instance. onClick
 * maps the stop, previous, next and clear buttons to the manager's refresh, preMusic, nextMusic
 * and clean calls, so all playback actions go through that manager.
 */
package com.dortator.pandastory.mvp.homepage.play.video;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.dortator.pandastory.videoplay.servic.MusicService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView musicTime;
    private TextView musicStatus;
    private Button btnPlayOrPause, btnStop, btnQuit, btn_clear;
    private SeekBar sb;
    private MusicService musicService;
    private SimpleDateFormat time = new SimpleDateFormat("m:ss");
    private VideoPlayManage videoPlayManage;
    private List<String> urls=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        
        sb = (SeekBar) findViewById(R.id.MusicSeekBar);
        musicStatus = (TextView) findViewById(R.id.MusicStatus);
        musicTime = (TextView) findViewById(R.id.MusicTime);
        btnPlayOrPause = (Button) findViewById(R.id.BtnPlayorPause);
        btn_clear= (Button) findViewById(R.id.btn_clear);
        urls.add("http://www.ejoooo.com/audio/mp3/201611290520201435.mp3");
        // init is called before setSeekBar and before any button handler reaches the manager.
        videoPlayManage=VideoPlayManage.getInstens();
        videoPlayManage.init(musicTime,musicStatus,this);
        videoPlayManage.setSeekBar(sb);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The stop button calls refresh on the manager rather than a method named stop.
            case R.id.BtnStop:
                videoPlayManage.refresh();
                break;
            case R.id.btnPre:
                videoPlayManage.preMusic();
                break;
            case R.id.btnNext:
                videoPlayManage.nextMusic();
                break;
            case R.id.btn_clear:
                videoPlayManage.clean();
                break;
        }
    }
}
