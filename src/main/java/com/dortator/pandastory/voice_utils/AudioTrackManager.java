/*
 * Plays a PCM file on a loop through a streaming AudioTrack at 44100 Hz, stereo, 16-bit, scaling
 * every sample by musicVolumePanameter. init opens the file and starts a playback thread. That
 * thread spins without output until onStart sets isStart, and onPause clears the flag again. When
 * the input runs out, the thread reopens the file from the start, so playback repeats until
 * stopPlay. stopPlay sets isExit, stops and releases the single AudioTrack created with the
 * instance, and closes the input.
 */
package com.dortator.pandastory.voice_utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.dortator.pandastory.utils.tools.MyLogUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 使用AudioTrack 播放Pcm 数据
 */
public class AudioTrackManager {
    /**
     * Gates output only; while false, the thread keeps looping but reads and writes nothing.
     */
    private volatile boolean isStart = false;
    private volatile boolean isExit = false;
    /**
     * A factor of 0.5 halves every sample's amplitude.
     */
    private float musicVolumePanameter = (float) 0.5;
    private File file;
    private DataInputStream dis;
    private Thread recordThread;
    private Runnable runnable;
    private int bufferSize = AudioTrack.getMinBufferSize(44100,
            AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT);
    /**
     * Created once per instance, with a buffer twice the minimum, in stream mode so data is fed by
     * write calls.
     */
    private AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
            44100, AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2,
            AudioTrack.MODE_STREAM);

    /**
     * Clears isStart, sets isExit, and interrupts only a RUNNABLE thread. The loop ends when it
     * next checks isExit.
     */
    public void destroyThread() {
        try {
            isStart = false;
            isExit = true;
            if (null != recordThread && Thread.State.RUNNABLE == recordThread.getState()) {
                recordThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        finally {
            recordThread = null;
            runnable = null;
        }
    }

    public void startThread() {
        // The old thread is not joined here before isExit is reset to false.
        destroyThread();

         isExit = false;
        recordThread = new Thread(getRecordRunnable());
        recordThread.start();

    }


    private Runnable getRecordRunnable() {
        runnable = new Runnable() {
            public void run() {
                try {
                    //设定线程的优先级
                    android.os.Process.setThreadPriority(
                            android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                    // Each pass reads up to bufferSize bytes from the file.
                    byte[] tempBuffer = new byte[bufferSize];
                    while (!isExit) {
                        if (isStart) {
                            // An exhausted stream is closed and the kept file is reopened from its
                            // start, which is what loops the audio.
                            if (dis.available() <= 0) {
                                dis.close();
                                dis = null;
                                dis = new DataInputStream(new FileInputStream(file));
                            }
                            int readCount = dis.read(tempBuffer);
                            if (readCount == AudioTrack.ERROR_INVALID_OPERATION || readCount == AudioTrack.ERROR_BAD_VALUE) {
                                continue;
                            }
                            if (readCount == 0 || readCount == -1) {
                                continue;
                            } else {
                                // play is called before each write so the track is playing when
                                // data arrives.
                                audioTrack.play();

                                // Each 16-bit sample is scaled by the music volume.
                                short[] samples = BytesTransUtil.getInstance().Bytes2Shorts(tempBuffer);
                                for (int i = 0; i < samples.length; i++) {
                                    // For example, 20000 becomes 10000, and -3 becomes -1.5, which
                                    // the cast truncates to -1.
                                    samples[i] = (short) (samples[i] * musicVolumePanameter);
                                }
                                tempBuffer = BytesTransUtil.getInstance().Shorts2Bytes(samples);
                            }

                            // Only readCount bytes are sent.
                            audioTrack.write(tempBuffer, 0, readCount);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        return runnable;
    }

    /**
     * 设置存储路径
     *
     * @param path
     * @throws Exception
     */
    private void setPath(String path) throws Exception {
        // The file is kept so the thread can reopen it when looping.
        file = new File(path);
        dis = new DataInputStream(new FileInputStream(file));
    }

    /**
     * 设置存储路径
     *
     * @param file
     * @throws Exception
     */
    private void setPath(File file) throws Exception {
        this.file = file;
        dis = new DataInputStream(new FileInputStream(this.file));
    }

    /**
     * Only stops feeding data; the thread and the stream position stay, so onStart resumes from
     * the same point.
     */
    public void onPause() {

        isStart = false;
    }

    /**
     * Without this call after init, the thread never writes any audio.
     */
    public void onStart() {
        isStart = true;
    }


    /**
     * 初始化播放器并启动播放线程
     * 返回值：始终为0
     */
    public long init(String path) {
        long length = 0;
        try {
            // If the file cannot be opened, the exception skips startThread, so no thread runs and
            // 0 is still returned.
            setPath(path);
            startThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * 初始化播放器并启动播放线程
     * 返回值：始终为0
     */
    public long init(File file) {
        long length = 0;
        try {
            setPath(file);
            startThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        try {
            // The thread flag is set first, then the track is stopped if initialized and released,
            // then the input is closed.
            destroyThread();
            if (audioTrack != null) {
                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    // stop is called only on an initialized track, but release runs either way.
                    audioTrack.stop();
                }
                if (audioTrack != null) {
                    audioTrack.release();
                }
            }
            if (dis != null) {
                dis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogUtils.e("背景音乐停止播放出错！");
        }
    }
}
