/*
 * Screen for recording a spoken reading of the text passed in the launching intent, optionally
 * over background music. The record, stop, continue, reset and save controls switch which views
 * are visible, while a one-second timer counts recorded seconds up to 1200 and posts progress to
 * the main-thread handler. A music choice comes back through onActivityResult to the presenter,
 * which downloads the track if needed. Download and decode callbacks post numbered messages to the
 * handler, and a finished decode prepares the music player and resets the recording. Headset
 * changes, leaving the screen and the 1200-second cap each pause recording and music into the
 * stopped state.
 */
package com.dortator.pandastory.mvp.speak.tospeack;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.OnClick;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.Music;
import com.dortator.pandastory.bean.Reader;
import com.dortator.pandastory.bean.SpeakOpus;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.mvp.mine.IssueActivity;
import com.dortator.pandastory.mvp.speak.music.MusicActivity;
import com.dortator.pandastory.mvp.speak.preview.PreviewActivity;
import com.dortator.pandastory.network.DownloadUtil;
import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.app.UMUtils;
import com.dortator.pandastory.utils.tools.PermissionsUtils;
import com.dortator.pandastory.utils.tools.ThreadPoolUtils;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.dortator.pandastory.voice_utils.AudioRecordManager;
import com.dortator.pandastory.voice_utils.AudioTrackManager;
import com.dortator.pandastory.voice_utils.DecodeToPCM;
import com.dortator.pandastory.voice_utils.PcmTimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements its own view interface plus the decoder, dialog and download callbacks, so one
 * instance receives every event of the recording flow.
 */
public class ToSpeackActivity extends BaseMvpActivity<IToSpeackView, ToSpeackPresenter> implements IToSpeackView, DecodeToPCM.DecodeOperateInterface, MyDialog.IMyDialog, DownloadUtil.DownloadListener {

    private TextView tv_tittle;
    private TextView tv_topRight;

    private TextView tv_content;
    private TextView tv_readerName;
    private TextView tv_author;
    private TextView tv_startTime;//当前进度时间
    private TextView tv_endTime;//最大时长
    private TextView tv_musicName;//已选配乐名字
    private TextView tv_musicNameAnim;//滚动的配乐名字
    private TextView tv_resetting;//重置
    private TextView tv_goOn;//继续


    private LinearLayout ll_selectMusic;//选择配乐
    private LinearLayout ll_playing;//录音，暂停


    private ImageView iv_selectMusic;//选择配乐点击  箭头
    private ImageView iv_voice;//开始录音按钮
    private ImageView iv_stop;//停止录音按钮
    private ImageView iv_save;//保存按钮

    private SeekBar sb_music;//播放进度条

    private boolean isSelectMusic = false;//是否选择配乐
    /**
     * Set back to true in onStop, so the first broadcast after each new registration is skipped.
     */
    private boolean isFristIn = true;//刚进入不启动广播

    /**
     * Stays true after stopping and only resetting clears it; it decides whether leaving or
     * changing music asks for confirmation first.
     */
    private boolean isRecord = false;//是否录制了声音
    /**
     * The timer counts only while this is true; stop, the cap, onStop and headset changes set it
     * false.
     */
    private boolean isRecording = false;//是否正在录音中
    private AudioTrackManager audioTrackManager;

    /**
     * Recorded seconds, advanced once per timer tick while recording; it is also the seek bar
     * progress and the saved duration.
     */
    private int time = 0;

    private Reader reader;
    private Music music;
    /**
     * Copied back into music when a download fails, so the id check in onActivityResult compares
     * against the last track actually taken.
     */
    private Music loadedMusic;//已解码的配乐
    private PermissionsUtils permissionsUtils;

    private Timer timer;
    private ProgressDialog progressDialog;

    @Override
    protected int initViewId() {
        return R.layout.activity_tospeack;
    }

    @Override
    public ToSpeackPresenter initPresenter() {
        return new ToSpeackPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        // Keeps the display from sleeping while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initStatusBar(true, R.color.themeCorlor);
        permissionsUtils = new PermissionsUtils(this);
        // The result is ignored here; the record button checks permissions again before it starts.
        checkPermissions();

        tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        tv_topRight = (TextView) findViewById(R.id.tv_topRight);
        tv_tittle.setText("我来讲");
        tv_topRight.setText("提示");
        tv_topRight.setVisibility(View.VISIBLE);

        //初始化控件
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_readerName = (TextView) findViewById(R.id.tv_readerName);
        tv_author = (TextView) findViewById(R.id.tv_author);

        tv_startTime = (TextView) findViewById(R.id.tv_startTime);
        tv_endTime = (TextView) findViewById(R.id.tv_endTime);
        tv_musicName = (TextView) findViewById(R.id.tv_musicName);
        tv_musicNameAnim = (TextView) findViewById(R.id.tv_musicNameAnim);
        tv_resetting = (TextView) findViewById(R.id.tv_resetting);
        tv_goOn = (TextView) findViewById(R.id.tv_goOn);

        ll_selectMusic = (LinearLayout) findViewById(R.id.ll_selectMusic);
        ll_playing = (LinearLayout) findViewById(R.id.ll_playing);

        iv_selectMusic = (ImageView) findViewById(R.id.iv_selectMusic);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_stop = (ImageView) findViewById(R.id.iv_stop);
        iv_save = (ImageView) findViewById(R.id.iv_save);

        sb_music = (SeekBar) findViewById(R.id.sb_music);

        initData();

    }

    private void initData() {
        // The launcher must pass a bundle extra named "bundle" holding a Reader under "reader";
        // otherwise the following lines throw a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        reader = (Reader) bundle.get("reader");
        tv_content.setText(reader.getContent());
        tv_readerName.setText(reader.getReaderName());
        tv_author.setText(reader.getAuthor());

        VideoPlayManage.getInstens().stop();

        // Deletes any leftover recording file, so each session starts empty.
        AudioRecordManager.getInstance().deletRecodeFile();
        // The cap is 1200 timer ticks of one second, which is twenty minutes; the disabled seek
        // bar uses the same scale and only displays progress.
        tv_endTime.setText(PcmTimeUtils.getMinute(1200));
        sb_music.setMax(1200);
        sb_music.setEnabled(false);
        timer = new Timer();
        // Runs on the timer thread, first after one second and then every second, so all UI
        // changes go through the handler. Example: time reaching 1200 posts 1 and fills the bar;
        // the next tick makes 1201 and posts 2, which stops recording.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isRecording) {
                    time++;
                    if (time <= 1200) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }, 1000, 1000);
        // Player for the decoded music; init is called only after a decode finishes or on reset.
        audioTrackManager = new AudioTrackManager();
        // One non-cancelable dialog serves both download and decoding progress on a 0 to 100
        // scale.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgress(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载...");

    }

    @OnClick({R.id.iv_back, R.id.ll_selectMusic, R.id.tv_resetting, R.id.iv_voice, R.id.iv_stop, R.id.iv_save, R.id.tv_goOn, R.id.tv_topRight})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // A recording exists, even a stopped one, so leaving asks first instead of
                // finishing at once.
                if (isRecord) {
                    new MyDialog(ToSpeackActivity.this, this).showDialog("\n录音未保存，确定放弃吗？\n");
                } else {
                    finish();
                }

                break;

            /**
             * 选择配乐
             */
            case R.id.ll_selectMusic:
                // With label 2, onDismiss opens the picker after confirmation; decoding the new
                // music later resets the recording.
                if (isRecord) {
                    new MyDialog(ToSpeackActivity.this, this, 2).showDialog("\n修改配乐将会重置您的录音。\n");
                } else {
                    // Request code 2 is the one onActivityResult handles for the picked music.
                    openActivityResout(MusicActivity.class, null, 2);
                }
                break;

            /**
             * 开始录音
             */
            case R.id.iv_voice:
                // The check runs before any state changes, so without both permissions the screen
                // stays idle.
                if (!checkPermissions()) {
                    ToastUtils.showToast("请先打开权限");
                    return;
                }
                isRecording = true;
                isRecord = true;
                iv_voice.setVisibility(View.GONE);
                iv_save.setVisibility(View.GONE);
                tv_resetting.setVisibility(View.GONE);
                tv_goOn.setVisibility(View.GONE);

                ll_playing.setVisibility(View.VISIBLE);
                ll_selectMusic.setVisibility(View.GONE);

                iv_stop.setVisibility(View.VISIBLE);
                //开始录音
                AudioRecordManager.getInstance().startRecord();
                //开始配乐
                if (isSelectMusic) {
                    // Music starts right after the recorder; without selected music the player
                    // never starts, even if it was initialised.
                    audioTrackManager.onStart();
                }
                break;

            /**
             * 停止
             */
            case R.id.iv_stop:
                isRecording = false;
                iv_save.setVisibility(View.VISIBLE);
                tv_resetting.setVisibility(View.VISIBLE);
                // Continue is offered only below the cap; at exactly 1200 the timer has not yet
                // posted 2, so this check hides it.
                if (time < 1200) {
                    tv_goOn.setVisibility(View.VISIBLE);
                } else {
                    tv_goOn.setVisibility(View.GONE);
                }

                ll_selectMusic.setVisibility(View.VISIBLE);
                ll_playing.setVisibility(View.GONE);

                iv_stop.setVisibility(View.GONE);
                // The record button stays hidden after a stop; only resetting shows it again,
                // while continue resumes.
                iv_voice.setVisibility(View.GONE);
                //暂停配乐
                audioTrackManager.onPause();
                //暂停录音
                AudioRecordManager.getInstance().releaseRecorder();
                break;


            /**
             * 保存，跳转预览页面
             */
            case R.id.iv_save:
                // Preview receives the duration in seconds and the music id only when music was
                // picked; a result code of 1 from it resets this screen.
                Intent intent = new Intent(this, PreviewActivity.class);
                SpeakOpus speakOpus = new SpeakOpus();
                speakOpus.setProName(reader.getReaderName());
                if (isSelectMusic) {
                    speakOpus.setMusicId(music.getMusicId());
                }
                speakOpus.setSelectMusic(isSelectMusic);
                speakOpus.setReaderId(reader.getReaderId());
                speakOpus.setDuration(time);
                intent.putExtra("speakOpus", speakOpus);
                startActivityForResult(intent, 1);
                break;

            /**
             * 重置
             */
            case R.id.tv_resetting:

                resetting();
                break;

            /**
             * 继续
             */
            case R.id.tv_goOn:
                // Same views as starting a recording; this class deletes the record file only in
                // initData and resetting, not here.
                iv_voice.setVisibility(View.GONE);
                iv_save.setVisibility(View.GONE);
                tv_resetting.setVisibility(View.GONE);
                tv_goOn.setVisibility(View.GONE);

                ll_playing.setVisibility(View.VISIBLE);
                ll_selectMusic.setVisibility(View.GONE);

                iv_stop.setVisibility(View.VISIBLE);

                //开始录音
                AudioRecordManager.getInstance().startRecord();
                isRecord = true;
                isRecording = true;
                if (isSelectMusic) {
                    //开始播放音频
                    audioTrackManager.onStart();
                }
                break;
            case R.id.tv_topRight:
                openActivity(IssueActivity.class, null);
                break;
        }
    }

    /**
     * 重置
     */
    private void resetting() {
        iv_voice.setVisibility(View.VISIBLE);
        tv_resetting.setVisibility(View.GONE);
        tv_goOn.setVisibility(View.GONE);
        iv_stop.setVisibility(View.GONE);
        iv_save.setVisibility(View.GONE);
        ll_playing.setVisibility(View.GONE);
        ll_selectMusic.setVisibility(View.VISIBLE);


        // Stops and replaces the player with a new one prepared on the shared decoded path; it is
        // prepared even when no music was picked, but onStart runs only when isSelectMusic is set.
        audioTrackManager.stopPlay();
        audioTrackManager = null;
        audioTrackManager = new AudioTrackManager();
        audioTrackManager.init(FileManager.getDecodePcmFile().getPath() + "/music.pcm");
        // Releases and deletes the recording, then zeros the counter, bar and time label,
        // returning to the state initData leaves.
        AudioRecordManager.getInstance().releaseRecorder();
        AudioRecordManager.getInstance().deletRecodeFile();

        sb_music.setProgress(0);
        tv_startTime.setText("00:00");
        time = 0;

        // Clearing isRecord lets back and music selection skip their confirmation dialogs.
        isRecord = false;
        isRecording = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 resets whatever the request was, for example from the preview launched
        // with request 1.
        if (resultCode == 1) {
            resetting();
        } else {
            switch (requestCode) {
                case 2:
                    if (data != null) {
                        Music music = (Music) data.getSerializableExtra("music");
                        // Downloads only for a new id, so picking the current track again does
                        // nothing. Example: current id 5, picked 5 is skipped; picked 7 makes
                        // music 7 and starts the download.
                        if (music != null && (this.music == null || music.getMusicId() != this.music.getMusicId())) {
                            this.music = music;
                            progressDialog.show();
                            progressDialog.setMessage("正在下载...");
                            progressDialog.setProgress(0);
                            // The presenter calls setMusic at once when the file is already
                            // stored, or downloads on a pool thread and reports through this
                            // activity's listener methods.
                            presenter.download(music, this);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Message codes: 0 reset after decoding, 1 per-second progress, 2 cap reached, 10 download
     * done, 20 download failed, 30 download progress, 40 decoding failed. The download listener
     * forwards its codes here unchanged, so they must keep these values.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted when decoding completes, so a new music choice discards any recording.
                case 0:
                    resetting();
                    break;
                // Per-second tick from the timer, applied here on the main thread.
                case 1:
                    tv_startTime.setText(PcmTimeUtils.getMinute(time));
                    sb_music.setProgress(time);
                    break;
                case 2:
                    //达到最大时长，停止录音
                    isRecording = false;
                    iv_save.setVisibility(View.VISIBLE);
                    iv_voice.setVisibility(View.GONE);
                    tv_resetting.setVisibility(View.VISIBLE);
                    tv_goOn.setVisibility(View.GONE);
                    ll_playing.setVisibility(View.GONE);
                    ll_selectMusic.setVisibility(View.VISIBLE);
                    iv_stop.setVisibility(View.GONE);

                    // Shows the full cap from tv_endTime, because time is already 1201 when this
                    // message arrives.
                    tv_startTime.setText(tv_endTime.getText().toString());
                    audioTrackManager.onPause();
                    AudioRecordManager.getInstance().releaseRecorder();
                    break;
                // Download complete: decode the file into PCM.
                case 10:
                    setMusic();
                    break;
                case 20:
                    ToastUtils.showToast("下载失败");
                    // Reverts to the last decoded track, so picking the failed one again counts as
                    // new and retries the download.
                    music = loadedMusic;
                    progressDialog.dismiss();
                    break;
                case 30:
                    progressDialog.setProgress(msg.arg1);
                    break;
                case 40:
                    ToastUtils.showToast("解码失败");
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * 解码已下载的配乐
     */
    @Override
    public void setMusic() {
        // Reached from the presenter when the file is already stored and from message 10 after a
        // download; both paths run on the main thread.
        progressDialog.show();
        progressDialog.setMessage("正在解码...");
        progressDialog.setProgress(0);
        // The name is derived from the audition URL the same way the presenter names its download,
        // so this finds the file just fetched.
        File musicFile = new File(FileManager.getMusicFile().getPath(), FileManager.getFileName(music.getAudition()));
        // Marks this track as the decoded one before decoding has finished.
        loadedMusic = music;
        isSelectMusic = true;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Decodes off the main thread; progress comes back through updateDecodeProgress.
                new DecodeToPCM().decodeMusicFile(musicFile.getPath(), FileManager.getDecodePcmFile().getPath() + "/music.pcm", ToSpeackActivity.this);
            }
        });
        ll_selectMusic.setVisibility(View.VISIBLE);
        ll_playing.setVisibility(View.GONE);
        tv_musicName.setText(music.getMusicName());
        tv_musicNameAnim.setText(music.getMusicName());

    }

    /**
     * 检测权限
     */
    private boolean checkPermissions() {
        // Storage and record-audio must both pass; && skips the audio check when storage fails.
        return permissionsUtils.storage() && permissionsUtils.recordAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no more ticks post to the handler, then stops playback and
        // recording.
        timer.cancel();
        audioTrackManager.stopPlay();
        AudioRecordManager.getInstance().releaseRecorder();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Intercepts only the back key's down event while a recording exists; returning true
        // consumes it, so the screen stays until the dialog is answered.
        if (isRecord && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            new MyDialog(ToSpeackActivity.this, this).showDialog("\n录音未保存，确定放弃吗？\n");
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        //监听有线耳机的插拔变化的广播
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        //监听蓝牙耳机的连接状态变化
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        // Registered on every start and unregistered in onStop. The headset-plug broadcast is
        // sticky, so registering delivers the current state at once, and isFristIn skips that
        // delivery.
        registerReceiver(headsetPlugReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (headsetPlugReceiver != null) {
            //反注册
            unregisterReceiver(headsetPlugReceiver);
        }
        // Re-arms the skip for the next registration in onStart; clearing isRecording freezes the
        // timer count.
        isFristIn = true;
        isRecording = false;
        // With a recording, moves to the stop button's state: save and reset visible, continue
        // below the cap, record hidden.
        if (isRecord) {
            iv_voice.setVisibility(View.GONE);
            iv_voice.setVisibility(View.VISIBLE);

            tv_resetting.setVisibility(View.VISIBLE);

            iv_save.setVisibility(View.VISIBLE);

            iv_voice.setVisibility(View.GONE);
            if (time < 1200) {
                tv_goOn.setVisibility(View.VISIBLE);
            } else {
                tv_goOn.setVisibility(View.GONE);
            }

            ll_playing.setVisibility(View.GONE);
            ll_selectMusic.setVisibility(View.VISIBLE);

            iv_stop.setVisibility(View.GONE);
            //暂停配乐
            audioTrackManager.onPause();
            //暂停录音
            AudioRecordManager.getInstance().releaseRecorder();
        }

    }

    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //注册后收到的第一条广播忽略
            if (isFristIn) {
                isFristIn = false;
            } else {
                // After the skipped first broadcast, any wired or Bluetooth headset change while a
                // recording exists pauses into the stopped state, even when already stopped.
                if (isRecord) {

                    isRecording = false;

                    iv_voice.setVisibility(View.VISIBLE);

                    tv_resetting.setVisibility(View.VISIBLE);

                    iv_save.setVisibility(View.VISIBLE);

                    iv_voice.setVisibility(View.GONE);
                    if (time < 1200) {
                        tv_goOn.setVisibility(View.VISIBLE);
                    } else {
                        tv_goOn.setVisibility(View.GONE);
                    }

                    ll_playing.setVisibility(View.GONE);
                    ll_selectMusic.setVisibility(View.VISIBLE);

                    iv_stop.setVisibility(View.GONE);
                    //暂停配乐
                    audioTrackManager.onPause();
                    //暂停录音
                    AudioRecordManager.getInstance().releaseRecorder();
                }
            }

        }
    };

    @Override
    public void onDownloadFailed(int fail) {
        // The listener's code is used directly as the handler's message number; no mapping happens
        // here.
        handler.sendEmptyMessage(fail);
    }

    @Override
    public void onDownloadSuccess(int success) {
        handler.sendEmptyMessage(success);
    }

    @Override
    public void onDownloading(int download, int progress) {
        // arg1 carries the percentage that case 30 reads.
        handler.obtainMessage(download, progress, 0).sendToTarget();
    }

    @Override
    public void onDismiss(int lable) {
        // Label 1 leaves the screen; label 2 reopens the picker with request code 2 after the
        // warning about resetting.
        if (lable == 1) {
            finish();
        } else if (lable == 2) {
            openActivityResout(MusicActivity.class, null, 2);
        }
    }

    /**
     * May be called from the decoder's worker thread. At 100 or more it sets up the player on the
     * decoded PCM and posts a reset through the handler; below 0 it posts the decoding failure.
     */
    @Override
    public void updateDecodeProgress(int decodeProgress) {
        progressDialog.setProgress(decodeProgress);
        if (decodeProgress >= 100) {
            progressDialog.dismiss();
            String pcmPath = FileManager.getDecodePcmFile().getPath() + "/music.pcm";
            // resetting(), reached through message 0, then replaces this player with a new one on
            // the same path and clears any recording.
            audioTrackManager.init(pcmPath);

            handler.sendEmptyMessage(0);
        } else if (decodeProgress < 0) {
            // Negative progress means failure; values from 0 to 99 only move the bar.
            handler.sendEmptyMessage(40);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page and session timing, paired with the matching calls in onPause.
        MobclickAgent.onPageStart(UMUtils.mySpeak); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UMUtils.mySpeak); //页面统计结束
        MobclickAgent.onPause(this);
    }

}
