/*
 * Records a voice take of up to about twenty minutes, optionally over background music. The user
 * picks music through MusicActivity, and the presenter downloads it unless it is already cached.
 * setMusic then decodes it to a PCM file on a worker thread, and the finished decode resets the
 * screen with a fresh player for that file. A one-second timer advances time while isRecording is
 * set, and a main-thread handler turns ticks, download callbacks and decode failures into view
 * changes. Stopping, leaving the screen or a headset change ends the running take, after which the
 * user can continue, re-record or save through PreviewActivity.
 */
package com.dortator.pandastory.mvp.speak.free_deduction;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import com.dortator.pandastory.bean.SpeakOpus;
import com.dortator.pandastory.dialog.MyDialog;
import com.dortator.pandastory.mvp.mine.IssueActivity;
import com.dortator.pandastory.mvp.speak.music.MusicActivity;
import com.dortator.pandastory.mvp.speak.preview.PreviewActivity;
import com.dortator.pandastory.network.DownloadUtil;
import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.tools.PermissionsUtils;
import com.dortator.pandastory.utils.tools.ThreadPoolUtils;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.dortator.pandastory.voice_utils.AudioRecordManager;
import com.dortator.pandastory.voice_utils.AudioTrackManager;
import com.dortator.pandastory.voice_utils.DecodeToPCM;
import com.dortator.pandastory.voice_utils.PcmTimeUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own view, decode callback, dialog listener and download listener, so each
 * asynchronous result comes back into this class.
 */
public class FreeDeductionActivity extends BaseMvpActivity<IFreeDeductionView, FreeDeductionPresenter> implements IFreeDeductionView, DecodeToPCM.DecodeOperateInterface, MyDialog.IMyDialog, DownloadUtil.DownloadListener {

    /**
     * 显示启播时间
     */
    private TextView tv_startTime;

    /**
     * 显示结束时间
     */
    private TextView tv_endTime;

    /**
     * 显示音乐名称
     */
    private TextView tv_musicName;
    private TextView tv_musicNameAnim;

    /**
     * 显示继续录制开关
     */
    private TextView tv_goOn;

    /**
     * 重新录制开关
     */
    private TextView tv_resetting;

    /**
     * 选择配乐
     */
    private LinearLayout ll_selectMusic;

    /**
     * 停止录音按钮
     */
    private ImageView iv_stop;

    /**
     * 配乐进度条演示
     */
    private SeekBar sb_music;

    /**
     * 开始录音按钮
     */
    private ImageView iv_voice;
    /**
     * Set in setMusic once music has been handed to the decoder. It decides whether recording also
     * starts the music track and whether saving passes a music id.
     */
    private boolean isSelectMusic = false;
    /**
     * 进度条显示
     */
    private LinearLayout ll_playing;
    /**
     * 修改所选音乐
     */
    private ImageView iv_selectMusic;
    /**
     * 点击之后保存功能
     */
    private ImageView iv_save;
    /**
     * music is the piece in use. A new pick waits in pendingMusic while it downloads and replaces
     * music only when setMusic runs, so a failed download leaves the previous music in place.
     */
    private Music music;
    private Music pendingMusic;
    /**
     * A single dialog serves both the download and the decode step, and its message and progress
     * are set again before each.
     */
    private ProgressDialog progressDialog;

    @Override
    protected int initViewId() {
        return R.layout.activity_free_deduction;
    }

    @Override
    public FreeDeductionPresenter initPresenter() {
        return new FreeDeductionPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initStatusBar(true, R.color.themeCorlor);
        permissionsUtils = new PermissionsUtils(this);
        // The result is ignored here; the record button checks again and refuses to start while
        // either permission is missing.
        checkPermissions();
        VideoPlayManage.getInstens().stop();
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
        // Starts from an empty take by deleting any recorded file left from before.
        AudioRecordManager.getInstance().deletRecodeFile();
        // The timer counts one tick per second, so 1200 is the longest take, about twenty minutes.
        // The seek bar only displays progress, so dragging it is disabled.
        tv_endTime.setText(PcmTimeUtils.getMinute(1200));
        sb_music.setMax(1200);
        sb_music.setEnabled(false);
        timer = new Timer();
        // The timer thread only counts while isRecording is set, and it posts to the handler
        // because views must be touched on the main thread. Once time passes 1200 it sends message
        // 2, which stops recording.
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
        audioTrackManager = new AudioTrackManager();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgress(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载...");
    }

    @OnClick({R.id.iv_back, R.id.tv_hint, R.id.ll_selectMusic, R.id.tv_resetting, R.id.iv_voice, R.id.iv_stop, R.id.tv_goOn, R.id.iv_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // isRecord stays true from the first take until resetting, so leaving with unsaved
                // audio asks first.
                if (isRecord) {
                    new MyDialog(this, this)
                            .showDialog("\n录音未保存，确定放弃吗？\n");
                } else
                    finish();
                break;
            case R.id.tv_hint:
                openActivity(IssueActivity.class, null);
                break;
            case R.id.ll_selectMusic:

                // Picking music after recording needs confirmation (label 2) because new music
                // resets the recording.
                if (isRecord) {//已经录过音。
                    new MyDialog(this, this, 2)
                            .showDialog("\n修改配乐将会重置您的录音。\n");
                } else
                    openActivityResout(MusicActivity.class, null, 2);

                break;
            case R.id.tv_resetting://重新录制
                resetting();
                break;
            case R.id.iv_voice://开启录制

                if (!checkPermissions()) {
                    ToastUtils.showToast("请先打开权限");
                    return;
                }
                // isRecording drives the timer, while isRecord marks that there is audio to save
                // or lose.
                isRecording = true;
                isRecord = true;
                iv_voice.setVisibility(View.GONE);
                iv_save.setVisibility(View.GONE);
                tv_resetting.setVisibility(View.GONE);
                tv_goOn.setVisibility(View.GONE);
                ll_playing.setVisibility(View.VISIBLE);
                ll_selectMusic.setVisibility(View.GONE);
                iv_stop.setVisibility(View.VISIBLE);
                AudioRecordManager.getInstance().startRecord();

                // Music plays along only once a track has been decoded for this screen.
                if (isSelectMusic) {
                    audioTrackManager.onStart();
                }
                break;
            case R.id.iv_stop://停止录制
                isRecording = false;
                iv_save.setVisibility(View.VISIBLE);
                tv_resetting.setVisibility(View.VISIBLE);
                // Continue is offered only while time is below the cap. At 1200 or more the take
                // is full.
                if (time < 1200)
                    tv_goOn.setVisibility(View.VISIBLE);
                else
                    tv_goOn.setVisibility(View.GONE);
                ll_selectMusic.setVisibility(View.VISIBLE);
                ll_playing.setVisibility(View.GONE);
                iv_stop.setVisibility(View.GONE);
                iv_voice.setVisibility(View.GONE);
                audioTrackManager.onPause();
                AudioRecordManager.getInstance().releaseRecorder();

                break;
            case R.id.iv_save:
                Intent intent = new Intent(this, PreviewActivity.class);
                SpeakOpus speakOpus = new SpeakOpus();
                speakOpus.setProName("设置标题");
                // music is non-null here, because setMusic dereferences music before it sets
                // isSelectMusic.
                if (isSelectMusic)
                    speakOpus.setMusicId(music.getMusicId());
                speakOpus.setSelectMusic(isSelectMusic);
                speakOpus.setDuration(time);
                intent.putExtra("speakOpus", speakOpus);
                // Uses request code 1. If PreviewActivity returns result code 1, onActivityResult
                // resets the screen.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_goOn://继续录制
                iv_voice.setVisibility(View.GONE);
                iv_save.setVisibility(View.GONE);
                tv_resetting.setVisibility(View.GONE);
                tv_goOn.setVisibility(View.GONE);
                ll_playing.setVisibility(View.VISIBLE);
                ll_selectMusic.setVisibility(View.GONE);
                iv_stop.setVisibility(View.VISIBLE);
                AudioRecordManager.getInstance().startRecord();
                isRecord = true;
                isRecording = true;
                if (isSelectMusic) {
                    audioTrackManager.onStart();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Only the key-down of Back is intercepted, and only while unsaved audio exists. Returning
        // true consumes the key, so the activity stays open behind the dialog.
        if (isRecord && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {//录制模式的时候拦截返回
            new MyDialog(this, this)
                    .showDialog("\n录音未保存，确定放弃吗？\n");
            flag = true;
        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so headset changes are watched only
        // while the screen is visible.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        registerReceiver(headsetPlugReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (headsetPlugReceiver != null)
            unregisterReceiver(headsetPlugReceiver);
        // Set back so that the sticky headset broadcast delivered on the next registration is
        // ignored again.
        isFristIn = true;
        isRecording = false;
        // Leaving the screen ends a running take the same way the stop button does, but only if
        // something has been recorded.
        if (isRecord) {
            iv_save.setVisibility(View.VISIBLE);
            iv_voice.setVisibility(View.GONE);
            tv_resetting.setVisibility(View.VISIBLE);
            if (time < 1200)
                tv_goOn.setVisibility(View.VISIBLE);
            else
                tv_goOn.setVisibility(View.GONE);
            ll_playing.setVisibility(View.GONE);
            ll_selectMusic.setVisibility(View.VISIBLE);
            iv_stop.setVisibility(View.GONE);
            audioTrackManager.onPause();
            AudioRecordManager.getInstance().releaseRecorder();
        }
    }

    private boolean isFristIn = true;
    private AudioTrackManager audioTrackManager;
    private boolean isRecord = false;
    /**
     * Written on the main thread and read by the timer thread.
     */
    private boolean isRecording = false;
    /**
     * Seconds of recording counted by the timer. It is also the seek bar position and the duration
     * passed to the preview.
     */
    private int time = 0;
    private BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current state
            // at once; this first delivery is swallowed. Any later wired or Bluetooth change
            // pauses the take like the stop button.
            if (isFristIn)
                isFristIn = false;
            else if (isRecord) {
                isRecording = false;
                iv_voice.setVisibility(View.VISIBLE);
                tv_resetting.setVisibility(View.VISIBLE);
                iv_save.setVisibility(View.VISIBLE);
                iv_voice.setVisibility(View.GONE);
                if (time < 1200)
                    tv_goOn.setVisibility(View.VISIBLE);
                else
                    tv_goOn.setVisibility(View.GONE);
                ll_playing.setVisibility(View.GONE);
                ll_selectMusic.setVisibility(View.VISIBLE);
                iv_stop.setVisibility(View.GONE);
                AudioRecordManager.getInstance().releaseRecorder();
                audioTrackManager.onPause();
            }
        }
    };

    private PermissionsUtils permissionsUtils;

    private boolean checkPermissions() {
        // Both storage and microphone access are required, and recordAudio is checked only when
        // storage passes.
        return permissionsUtils.storage() && permissionsUtils.recordAudio();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The codes are: 0 reset after decoding, 1 timer tick, 2 limit reached, 10, 20 and 30
            // for the download success, fail and progress codes the downloader passes back, and 40
            // decoding failed.
            switch (msg.what) {
                case 0:
                    resetting();
                    break;
                case 1:
                    tv_startTime.setText(PcmTimeUtils.getMinute(time));
                    sb_music.setProgress(time);
                    break;
                case 2:
                    isRecording = false;
                    iv_save.setVisibility(View.VISIBLE);
                    iv_voice.setVisibility(View.GONE);
                    tv_resetting.setVisibility(View.VISIBLE);
                    tv_goOn.setVisibility(View.GONE);
                    ll_playing.setVisibility(View.GONE);
                    ll_selectMusic.setVisibility(View.VISIBLE);
                    iv_stop.setVisibility(View.GONE);
                    // By now time has passed the cap, for example 1201, so the shown time is
                    // pinned to the end time instead.
                    tv_startTime.setText(tv_endTime.getText().toString());
                    audioTrackManager.onPause();
                    AudioRecordManager.getInstance().releaseRecorder();
                    break;
                case 10:
                    setMusic();
                    break;
                case 20:
                    ToastUtils.showToast("下载失败");
                    progressDialog.dismiss();
                    break;
                case 30:
                    // arg1 carries the percentage that onDownloading put into the message.
                    progressDialog.setProgress(msg.arg1);
                    break;
                case 40:
                    ToastUtils.showToast("解码失败");
                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    private Timer timer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer thread, which would otherwise keep ticking after the activity is gone.
        timer.cancel();
        audioTrackManager.onPause();
        audioTrackManager.stopPlay();
        AudioRecordManager.getInstance().releaseRecorder();
    }


    @Override
    public void updateDecodeProgress(int decodeProgress) {
        progressDialog.setProgress(decodeProgress);
        if (decodeProgress >= 100) {
            progressDialog.dismiss();
            // setMusic decodes into this same path, and resetting loads from it.
            String pcmPath = FileManager.getDecodePcmFile().getPath() + "/music.pcm";
            audioTrackManager.init(pcmPath);
            // The reset runs on the main thread. It rebuilds the player and throws away any take
            // recorded over the old music.
            handler.sendEmptyMessage(0);
        } else if (decodeProgress < 0) {
            handler.sendEmptyMessage(40);
        }
    }

    /**
     * Returns to the empty state. It hides the post-recording controls, discards the recorded
     * file, zeroes the time and builds a new player for the decoded PCM file.
     */
    private void resetting() {
        iv_voice.setVisibility(View.VISIBLE);
        tv_resetting.setVisibility(View.GONE);
        tv_goOn.setVisibility(View.GONE);
        iv_stop.setVisibility(View.GONE);
        iv_save.setVisibility(View.GONE);
        ll_playing.setVisibility(View.GONE);
        ll_selectMusic.setVisibility(View.VISIBLE);
        // The old player is stopped before it is replaced, so its playback ends before the new one
        // exists.
        audioTrackManager.stopPlay();
        audioTrackManager = null;
        audioTrackManager = new AudioTrackManager();
        audioTrackManager.init(FileManager.getDecodePcmFile().getPath() + "/music.pcm");

        AudioRecordManager.getInstance().releaseRecorder();
        AudioRecordManager.getInstance().deletRecodeFile();

        sb_music.setProgress(0);
        tv_startTime.setText("00:00");
        time = 0;
        isRecord = false;
        isRecording = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 is checked first, whatever the request, and wipes the take.
        if (resultCode == 1)
            resetting();
        else if (requestCode == 2 && data != null) {
            Music music = (Music) data.getSerializableExtra("music");
            // Returning without a choice, or picking the same music id again, changes nothing.
            // Only a different piece is downloaded.
            if (music != null && (this.music == null || music.getMusicId() != this.music.getMusicId())) {
                this.pendingMusic = music;
                progressDialog.show();
                progressDialog.setMessage("正在下载...");
                progressDialog.setProgress(0);
                // The presenter either calls setMusic at once when the file is cached, or
                // downloads it and reports back through the listener methods below.
                presenter.download(music, this);
            }
        }
    }

    @Override
    public void onDismiss(int lable) {
        if (lable == 1) {
            finish();
        } else if (lable == 2) {
            openActivityResout(MusicActivity.class, null, 2);
        }
    }

    @Override
    public void setMusic() {
        final File musicFile;
        if (pendingMusic != null)
            music = pendingMusic;
        progressDialog.show();
        progressDialog.setMessage("正在解码...");
        progressDialog.setProgress(0);
        // The file name comes from the audition URL in the same way the presenter names its
        // download, so this points at the cached copy.
        musicFile = new File(FileManager.getMusicFile().getPath(), FileManager.getFileName(music.getAudition()));
        isSelectMusic = true;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                new DecodeToPCM().decodeMusicFile(musicFile.getPath(), FileManager.getDecodePcmFile().getPath() + "/music.pcm", FreeDeductionActivity.this);
            }
        });

        ll_selectMusic.setVisibility(View.VISIBLE);
        ll_playing.setVisibility(View.GONE);
        tv_musicName.setText(music.getMusicName());
        tv_musicNameAnim.setText(music.getMusicName());

    }

    @Override
    public void onDownloading(int download, int progress) {
        // Forwards to the handler, with the download code as the message code and the progress in
        // arg1.
        handler.obtainMessage(download, progress, 0).sendToTarget();
    }

    @Override
    public void onDownloadFailed(int fail) {
        handler.sendEmptyMessage(fail);
    }

    @Override
    public void onDownloadSuccess(int success) {
        handler.sendEmptyMessage(success);

    }
}
