/*
 * Plays a voice PCM file through a streaming AudioTrack at 44.1 kHz stereo 16-bit, mixing in a
 * looping music file when one is selected. initPlay opens the streams, builds the track and starts
 * a playback thread. That thread keeps polling without output until onStart sets isPlay; onPause
 * clears it again. Each chunk is mixed with the current volume fields, written under the instance
 * lock and reported as a playback head position. A short read ends playback through stopPlay,
 * which stops the thread, releases the track under the same lock and closes the streams.
 */
package com.dortator.pandastory.voice_utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.dortator.pandastory.utils.tools.MyLogUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * PCM格式音频播放工具类
 */
public class PlayPCM {

    /**
     * Set in initPlay. Read chunks are four times this size and the track buffer is eight times
     * it.
     */
    private int bufferSizeInBytes;
    private File voiceFile;
    private File musicFile;
    private AudioTrack player;

    private DataInputStream voiceDis = null;
    private DataInputStream musicDis = null;

    private Runnable playRunnable;//播放线程
    /**
     * The loop runs only while it is the thread stored here. Replacing or clearing this field
     * stops an older loop even if isExit is later reset.
     */
    private volatile Thread playThread;

    private float voiceVolumePanameter = 1.5f;
    private float musicVolumePanameter = 0.5f;

    private IPlayRecodePcmProgress iPlayRecodePcmProgress;

    private boolean isSelectMusic = true;
    /**
     * Starts false, so a newly started thread waits until onStart.
     */
    private volatile boolean isPlay = false;
    private volatile boolean isExit = false;

    public PlayPCM(IPlayRecodePcmProgress iPlayRecodePcmProgress) {
        this.iPlayRecodePcmProgress = iPlayRecodePcmProgress;
    }

    /**
     * If a stream fails to open, the method returns before any player or thread exists.
     */
    public void initPlay(File voicePcmFile, File musicPcmFile, boolean isSelectMusic) {

        this.voiceFile = voicePcmFile;
        this.musicFile = musicPcmFile;
        this.isSelectMusic = isSelectMusic;

        try {
            voiceDis = new DataInputStream(new BufferedInputStream(new FileInputStream(voicePcmFile)));
            if (isSelectMusic) {
                musicDis = new DataInputStream(new BufferedInputStream(new FileInputStream(musicPcmFile)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // 获得构建对象的最小缓冲区大小
        bufferSizeInBytes = AudioTrack.getMinBufferSize(44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT
        );
        // MODE_STREAM means the track only plays the data that the loop passes to write.
        player = new AudioTrack(AudioManager.STREAM_MUSIC,
                44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSizeInBytes * 8,
                AudioTrack.MODE_STREAM
        );
        startThread();
    }

    /**
     * 启动线程
     */
    public void startThread() {
        // The old loop is stopped before isExit is cleared for the new one. An old thread that
        // still sees isExit false leaves anyway, because it is no longer playThread.
        destroyThread();
        isExit = false;
        playThread = new Thread(getPlayRunnable());
        playThread.start();
    }

    /**
     * 销毁线程
     */
    public void destroyThread() {
        try {
            isPlay = false;
            isExit = true;
            // Only a thread in the RUNNABLE state is interrupted. The loop itself ends by checking
            // isExit and whether it is still the current playback thread.
            if (playThread != null && Thread.State.RUNNABLE == playThread.getState()) {
                playThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            playThread = null;
            playRunnable = null;
        }
    }

    private Runnable getPlayRunnable() {
        playRunnable = new Runnable() {
            public void run() {
                // Each playback thread allocates its own buffers, sized from bufferSizeInBytes
                // when it starts.
                byte[] voiceData = new byte[bufferSizeInBytes * 4];
                byte[] musicData = new byte[bufferSizeInBytes * 4];
                while (!isExit && playThread == Thread.currentThread()) {
                    if (!isPlay) {
                        continue;
                    }
                    try {
                        if (isSelectMusic) {
                            // Loops the music the same way PcmCompose does, but closes the old
                            // stream before reopening the file.
                            if (musicDis.available() < bufferSizeInBytes * 4) {
                                musicDis.close();
                                musicDis = null;
                                musicDis = new DataInputStream(new BufferedInputStream(new FileInputStream(musicFile)));
                            }
                            musicDis.read(musicData, 0, bufferSizeInBytes * 4);
                        }

                        // At end of file this returns -1. That is not a full chunk, so the code
                        // below writes -1 / 2 = 0 shorts and then stops.
                        int voiceSize = voiceDis.read(voiceData, 0, bufferSizeInBytes * 4);
                        if (voiceSize == AudioTrack.ERROR_INVALID_OPERATION || voiceSize == AudioTrack.ERROR_BAD_VALUE) {
                            continue;
                        }
                        short[] voiceShorts = BytesTransUtil.getInstance().Bytes2Shorts(voiceData);
                        short[] dataShorts = new short[voiceShorts.length];
                        if (isSelectMusic) {
                            short[] musicShorts = BytesTransUtil.getInstance().Bytes2Shorts(musicData);
                            for (int i = 0; i < voiceShorts.length; i++) {

                                // For example, voice 16384 at volume 1.5 gives 24576, which is
                                // 0.75 after dividing by 32768.
                                float voice = (float) (voiceShorts[i] * voiceVolumePanameter) / 32768.0f;
                                float music = (float) (musicShorts[i] * musicVolumePanameter) / 32768.0f;
                                float compose = voice + music;

                                if (compose > 1.0f) {
                                    compose = 1.0f;
                                }
                                if (compose < -1.0f) {
                                    compose = -1.0f;
                                }
                                dataShorts[i] = (short) (compose * 32767.0f);
                            }
                        } else {
                            for (int i = 0; i < voiceShorts.length; i++) {
                                float voice = (float) (voiceShorts[i] * voiceVolumePanameter) / 32768.0f;
                                float compose = voice;

                                if (compose > 1.0f) {
                                    compose = 1.0f;
                                }
                                if (compose < -1.0f) {
                                    compose = -1.0f;
                                }
                                dataShorts[i] = (short) (compose * 32767.0f);
                            }
                        }

                        // play() is called before every write so that playback resumes after a
                        // pause; only the samples read are written.
                        int playPosition;
                        // Holding the same lock as stopPlay keeps the track from being released
                        // during play or write. The check inside sees a track that was already
                        // released, or a thread that was replaced.
                        synchronized (PlayPCM.this) {
                            if (player == null || playThread != Thread.currentThread()) {
                                break;
                            }
                            player.play();
                            // write takes a count of shorts, so the byte count is halved; 4096
                            // bytes becomes 2048 samples.
                            player.write(dataShorts, 0, voiceSize / 2);

                            // The head position counts frames played since the track started, not
                            // bytes.
                            playPosition = player.getPlaybackHeadPosition();
                        }
                        if (iPlayRecodePcmProgress != null) {
                            iPlayRecodePcmProgress.updatePlayProgress(playPosition);
                        }
                        if (voiceSize == bufferSizeInBytes * 4) {
                            continue;
                        } else {
                            // stopPlay clears playThread from inside this thread, and break then
                            // leaves the loop.
                            stopPlay();
                            if (iPlayRecodePcmProgress != null) {
                                iPlayRecodePcmProgress.stopPlay();
                            }
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        return playRunnable;
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // destroyThread runs first so the loop sees it is no longer current. The track is then
        // stopped and released under the lock, and the streams are closed.
        try {
            destroyThread();
            synchronized (this) {
                if (player != null) {
                    // stop is only valid on an initialized track, but release runs either way.
                    if (player.getState() == AudioTrack.STATE_INITIALIZED) {
                        player.stop();
                    }
                    player.release();
                    player = null;
                }
            }
            if (voiceDis != null) {
                voiceDis.close();
            }
            if (musicDis != null) {
                musicDis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogUtils.e("试听停止播放出错！");
        }
    }

    /**
     * The loop reads the volume fields while mixing each chunk, so a change applies to chunks
     * mixed after it.
     */
    public void setVoiceVolume(float volume) {
        this.voiceVolumePanameter = volume;
    }

    public void setMusicVolume(float volume) {
        this.musicVolumePanameter = volume;
    }

    /**
     * 暂停音频播放
     */
    public void onPause() {
        isPlay = false;
    }

    /**
     * 启动音频播放
     */
    public void onStart() {
        isPlay = true;
    }

    /**
     * Divides each of len samples starting at off by four in place with an arithmetic shift.
     */
    private void calc1(short[] lin, int off, int len) {
        int i, j;
        for (i = 0; i < len; i++) {
            j = lin[i + off];
            lin[i + off] = (short) (j >> 2);
        }
    }

    /**
     * Both methods are called on the playback thread, with updatePlayProgress given the head
     * position in frames.
     */
    public interface IPlayRecodePcmProgress {
        void updatePlayProgress(int progress);

        void stopPlay();
    }
}
