/*
 * Preview page for a recorded story. It plays the recorded voice, optionally mixed with a music
 * track, and lets the user set the two volumes, a cover picture and a title. Saving or uploading
 * runs in stages. PcmCompose mixes the two PCM files and reports to onCompose. MP3Converter then
 * encodes the mix on a worker thread while a Timer polls its byte count. Every callback and timer
 * tick is funnelled through the handler's numeric message codes, so all view changes and
 * navigation happen on the thread that built the activity.
 */
package com.dortator.pandastory.mvp.speak.preview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseMvpActivity;
import com.dortator.pandastory.bean.SpeakOpus;
import com.dortator.pandastory.dialog.InputDialog;
import com.dortator.pandastory.dialog.SelectPicPopupwindow;
import com.dortator.pandastory.mvp.mine.LocalVoiceActivity;
import com.dortator.pandastory.mvp.speak.upload.UploadActivity;
import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.tools.DateUtils;
import com.dortator.pandastory.utils.tools.MyLogUtils;
import com.dortator.pandastory.utils.tools.PermissionsUtils;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.tools.ToastUtil;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.dortator.pandastory.voice_utils.MP3Converter;
import com.dortator.pandastory.voice_utils.PcmCompose;
import com.dortator.pandastory.voice_utils.PcmTimeUtils;
import com.dortator.pandastory.voice_utils.PlayPCM;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：预览页面
 */

public class PreviewActivity extends BaseMvpActivity<IPreviewView, PreviewPresenter> implements IPreviewView, SelectPicPopupwindow.ISelectPic, PlayPCM.IPlayRecodePcmProgress, InputDialog.IInputDialog, PcmCompose.ICompose {

    private RoundedImageView iv_pic;
    private ImageView iv_play;
    private TextView tv_name, tv_playTiem, tv_allTime;
    private SeekBar sb_music, sb_voice, sb_play;
    private LinearLayout ll_uploadPic, ll_music;
    private SelectPicPopupwindow selectPicPopupwindow;
    private PermissionsUtils permissionsUtils;
    /**
     * Request codes that tell onActivityResult whether an album pick or a camera shot came back.
     */
    private int RESULT_ALBUM_IMAGE = 100;
    private int RESULT_CAMERA_IMAGE = 200;
    private boolean isPlay = false;
    /**
     * Both volumes start at full and are re-applied to the player before every start or pause, and
     * again when mixing.
     */
    private float musicVolume = 1;
    private float voiceVolume = 1;
    private SpeakOpus speakOpus;
    private PlayPCM play;
    /**
     * Stays empty until a cover is chosen; it is also written into speakOpus as the cover.
     */
    private String imagePath = "";
    private File voiceFile, musicFile;

    /**
     * Last playback position pushed to the UI; updatePlayProgress only posts when the position
     * rises past it.
     */
    private int time = 0;

    @Override
    protected int initViewId() {
        return R.layout.activity_preview;
    }

    @Override
    public PreviewPresenter initPresenter() {
        return new PreviewPresenter(this);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        initStatusBar(true, R.color.themeCorlor);
        permissionsUtils = new PermissionsUtils(this);
        permissionsUtils.camera();
        permissionsUtils.storage();
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_playTiem = (TextView) findViewById(R.id.tv_playTiem);
        tv_allTime = (TextView) findViewById(R.id.tv_allTime);
        iv_pic = (RoundedImageView) findViewById(R.id.iv_pic);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        ll_uploadPic = (LinearLayout) findViewById(R.id.ll_uploadPic);
        ll_music = (LinearLayout) findViewById(R.id.ll_music);
        sb_music = (SeekBar) findViewById(R.id.sb_music);
        sb_voice = (SeekBar) findViewById(R.id.sb_voice);
        sb_play = (SeekBar) findViewById(R.id.sb_play);
        selectPicPopupwindow = new SelectPicPopupwindow(this, this);
        // The caller must pass a SpeakOpus under "speakOpus"; it carries the title, the music flag
        // and, later, the cover and output names.
        speakOpus = (SpeakOpus) getIntent().getSerializableExtra("speakOpus");
        if (!speakOpus.isSelectMusic()) {
            // Without selected music the music volume row is hidden, and the player is told to
            // play the voice alone.
            ll_music.setVisibility(View.GONE);
        }
        play = new PlayPCM(this);
        // Same record.pcm and music.pcm paths that the handler's end-of-playback case and
        // checkData's mix reuse.
        voiceFile = new File(FileManager.getRecordFile().getPath() + "/record.pcm");
        musicFile = new File(FileManager.getDecodePcmFile().getPath() + "/music.pcm");
        play.initPlay(voiceFile, musicFile, speakOpus.isSelectMusic());
        // The play bar only displays position; the user cannot seek with it.
        sb_play.setEnabled(false);

        sb_voice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // A progress of 100 maps to 1.0, and 50 maps to 0.5.
                voiceVolume = i / 100f;
                play.setVoiceVolume(voiceVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sb_music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Divided by 200 rather than 100, so the same slider position gives music half the
                // voice's level: a progress of 100 gives 0.5.
                musicVolume = i / 200f;
                play.setMusicVolume(musicVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        initData();
    }

    public void initData() {
        tv_name.setText(speakOpus.getProName());
        String voiceUrl = FileManager.getRecordFile().getPath() + "/record.pcm";
        int maxTime = PcmTimeUtils.getPcmTime(voiceUrl);
        // Caps the shown length at 1200 in PcmTimeUtils' units; updatePlayProgress applies the
        // same cap. For example, a reading of 1500 becomes 1200, the bar max becomes 1199 and the
        // total label shows 1200.
        if (maxTime > 1200) {
            maxTime = 1200;
        }
        sb_play.setMax(maxTime - 1);
        tv_allTime.setText(PcmTimeUtils.getMinute(maxTime));
    }


    @OnClick({R.id.iv_back, R.id.tv_upload, R.id.ll_uploadPic, R.id.tv_name, R.id.iv_play, R.id.iv_pic, R.id.tv_reVoice, R.id.tv_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.ll_uploadPic://添加封面
                selectPicPopupwindow.showSelectPicPopup(v);
                break;
            case R.id.iv_pic:
                selectPicPopupwindow.showSelectPicPopup(v);
                break;
            case R.id.iv_play:
                if (play != null) {
                    isPlay = !isPlay;//播放状态取反
                    play.setVoiceVolume(voiceVolume);
                    play.setMusicVolume(musicVolume);
                    if (isPlay) {
                        iv_play.setImageResource(R.mipmap.suspend);
                        // isStop is set once playback has ended, so the next start resets the bar
                        // to 0 instead of leaving it at the end.
                        if (isStop) {
                            sb_play.setProgress(0);
                            isStop = false;
                        }
                        play.onStart();
                    } else {
                        iv_play.setImageResource(R.mipmap.play);
                        play.onPause();
                    }
                }
                break;
            case R.id.tv_reVoice://重录
                // Result code 1 tells the launching page to record again.
                setResult(1);
                finish();
                break;
            case R.id.tv_upload://上传
                // jumpType decides which handler message the MP3 polling timer posts when
                // conversion ends: "1" leads to the upload page.
                jumpType = "1";
                // Pauses any running playback so the UI and player are idle before mixing begins.
                if (isPlay) {
                    isPlay = false;
                    iv_play.setImageResource(R.mipmap.play);
                    play.onPause();
                }
                checkData();
                break;
            case R.id.tv_name:
                // "设置标题" is the placeholder text, so the dialog opens empty until a real title
                // exists.
                String title = "设置标题".equals(tv_name.getText().toString()) ? "" : tv_name.getText().toString();
                new InputDialog(this, this).showDialog("设置标题", title);
                break;
            case R.id.tv_save://保存
                // "2" makes the conversion end in saving locally and opening the local voice list.
                jumpType = "2";
                if (isPlay) {
                    isPlay = false;
                    iv_play.setImageResource(R.mipmap.play);
                    play.onPause();
                }
                checkData();
                break;
        }
    }

    /**
     * 保存信息的检查
     */
    private void checkData() {
        // A title still equal to the placeholder counts as unset and blocks mixing.
        if ("设置标题".equals(tv_name.getText().toString())) {
            ToastUtil.ToastMessage(this, "标题不能为空", R.mipmap.dialog_follow);
        } else {
            play.stopPlay();
            //这里添加混音
            PcmCompose pcmCompose = new PcmCompose(voiceVolume, musicVolume, this);
            pcmCompose.compose(voiceFile, musicFile, speakOpus.isSelectMusic());
            bShowLoading(false, "正在拼命为您合成...");
        }
    }

    @Override
    public void onSelectPic(int lable) {
        // A label of 1 is the camera and 2 is the album, as sent by SelectPicPopupwindow.
        if (lable == 1) {
            if (permissionsUtils.camera() && permissionsUtils.storage()) {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri;
                if (Build.VERSION.SDK_INT <= 23) {
                    uri = Uri.fromFile(FileManager.getFile(FileManager.getTemporaryFile(), "/image.jpg"));
                } else {
                    uri = FileProvider.getUriForFile(activity, "com.dortator.pandastory.fileprovider", FileManager.getFile(FileManager.getTemporaryFile(), "/image.jpg"));
                }
                // The camera writes straight into temporary image.jpg, which onActivityResult
                // reads back by path.
                i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(i, RESULT_CAMERA_IMAGE);
            } else {
                ToastUtils.showToast("权限未打开，无法打开相机");
            }
        } else if (lable == 2) {
            if (permissionsUtils.storage()) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, RESULT_ALBUM_IMAGE);
            } else {
                ToastUtils.showToast("权限未打开，无法打开相册");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_ALBUM_IMAGE && data != null) {
                Uri selectedImage = data.getData();
                // Resolves the picked content Uri to a file path through the MediaStore DATA
                // column.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor == null) {
                    return;
                }
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // An empty cursor or a missing column picks nothing.
                if (!cursor.moveToFirst() || columnIndex < 0) {
                    return;
                }
                imagePath = cursor.getString(columnIndex);
            } else if (requestCode == RESULT_CAMERA_IMAGE) {
                // The camera result carries no data, so the path is rebuilt from the same
                // temporary file passed as EXTRA_OUTPUT.
                imagePath = FileManager.getFilePath(FileManager.getTemporaryFile(), "/image.jpg");
            }
            ll_uploadPic.setVisibility(View.GONE);
            iv_pic.setVisibility(View.VISIBLE);
            // The chosen path loads into the cover view, with a fallback image if Glide fails to
            // load it.
            Glide.with(this).load(imagePath).error(R.mipmap.panda_green).into(iv_pic);
            speakOpus.setCover(imagePath);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen pauses playback and resets the icon, so returning shows a paused
        // state that matches isPlay.
        isPlay = false;
        iv_play.setImageResource(R.mipmap.play);
        play.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        play.stopPlay();
    }

    @Override
    public void updatePlayProgress(int playProgress) {//播放时候回调的进度
        //这里获取的进度
        int playTime = PcmTimeUtils.getPcmPlayTime(playProgress * 4);
        if (playTime > 1200) {
            playTime = 1200;
        }
        // Only forward moves are posted, so repeated or smaller values do not flood the handler.
        // time is reset to 0 when playback ends.
        if (playTime > time) {
            time = playTime;
            handler.sendEmptyMessage(0);
        }
    }


    private boolean isStop = false;

    @Override
    public void stopPlay() {
        // Called by PlayPCM at the end of playback; the handler rebuilds the player.
        isStop = true;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onSure(String content, int lable) {
        // Rejects blank input and the placeholder text itself, leaving the old title in place.
        if (StringUtil.isEmpty(content.trim()) || "设置标题".equals(content)) {
            ToastUtils.showToast("标题不能为空");
        } else {
            tv_name.setText(content);
            speakOpus.setProName(content);
        }
    }

    @Override
    public void onCompose(int state) {
        // Both outcomes go through the handler, so the MP3 conversion and the failure toast run on
        // the activity's thread.
        if (state == PcmCompose.COMPOSE_SUCCESS) {
            //将合成的pcm转为MP3，并记录下时间
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(3);
        }

    }

    /**
     * bytes holds the converter's latest count, and fileSize is the mixed PCM length taken before
     * conversion starts. Both are read by the polling timer.
     */
    long bytes = 0;
    long fileSize;
    private Timer timer;
    private String jumpType = "";
    private Thread decodeThread;

    public void startConverterMP3() {
        long time = System.currentTimeMillis();
        // The MP3 is named from the current milliseconds, and the same instant is stored as the
        // record time.
        speakOpus.setProduct(time + ".mp3");
        speakOpus.setRecordTime(DateUtils.getDate(time, "yyyy-MM-dd HH:mm:ss"));
        final String pcmPath = FileManager.getComposeFile().getPath() + "/compose.pcm";
        final String mp3Path = FileManager.getDecodeMp3File().getPath() + "/" + speakOpus.getProduct();
        // Encoder settings must be set before convertMp3 runs.
        MP3Converter.init(44100, 2, 0, 44100, 96, 5);
        File file = new File(pcmPath);
        fileSize = file.length();
        // Encoding runs off the UI thread; getDecodeProgress watches it by polling instead of
        // waiting for a callback.
        decodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MP3Converter.convertMp3(pcmPath, mp3Path);
            }
        });
        decodeThread.start();
        getDecodeProgress();
    }

    private void getDecodeProgress() {
        timer = new Timer();
        // First poll after 500 ms, then every 500 ms, until case 4 or 5 cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                bytes = MP3Converter.getConvertBytes();
                // Percentage of input consumed: 5,000,000 of 10,000,000 bytes gives 50. It is only
                // logged.
                int progress = (int) (bytes * 100 / fileSize);
                MyLogUtils.i("进度=" + progress + "   文件大小=" + fileSize + "    转换大小=" + bytes);
                // A count of -1 is the signal that moves the page on to upload or save, chosen by
                // jumpType.
                if (bytes == -1l) {
                    if ("1".equals(jumpType)) {//上传
                        handler.sendEmptyMessage(4);
                    } else if ("2".equals(jumpType)) {//保存
                        handler.sendEmptyMessage(5);
                    }
                }
            }
        }, 500, 500);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Bar and label follow time, which updatePlayProgress has already capped.
                    sb_play.setProgress(time);
                    tv_playTiem.setText(PcmTimeUtils.getMinute(time));
                    break;
                case 1://播放结束
                    isPlay = false;
                    iv_play.setImageResource(R.mipmap.play);
                    // The total length is shown as the final position.
                    tv_playTiem.setText(tv_allTime.getText().toString());
                    play = null;
                    // A fresh PlayPCM over the same files is needed so the next play press starts
                    // from the beginning. time returns to 0 so progress updates resume.
                    play = new PlayPCM(PreviewActivity.this);
                    voiceFile = new File(FileManager.getRecordFile().getPath() + "/record.pcm");
                    musicFile = new File(FileManager.getDecodePcmFile().getPath() + "/music.pcm");
                    time = 0;
                    play.initPlay(voiceFile, musicFile, speakOpus.isSelectMusic());
                    break;
                case 2://开始转MP3
                    startConverterMP3();
                    break;
                case 3://混音合成失败
                    ToastUtils.showToast("合成失败，请重试！");
                    bHideLoading();
                    break;
                case 4://上传
                    // The thread is interrupted and the timer cancelled before leaving, so polling
                    // stops posting further upload or save messages.
                    if (decodeThread != null) {
                        decodeThread.interrupt();
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    bHideLoading();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("speakOpus", speakOpus);
                    // The updated SpeakOpus, now holding title, cover, product name and record
                    // time, goes to the upload page.
                    openActivity(UploadActivity.class, bundle);
                    finish();
                    break;
                case 5://保存
                    if (decodeThread != null) {
                        decodeThread.interrupt();
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    bHideLoading();
                    // Saving persists the SpeakOpus locally before opening the local voice list.
                    speakOpus.save();
                    ToastUtil.ToastMessage(PreviewActivity.this, "保存成功！", R.mipmap.dialog_save);
                    openActivity(LocalVoiceActivity.class, null);
                    finish();
                    break;
            }
        }
    };


}
