/*
 * A singleton that captures stereo 16-bit PCM at 44100 Hz from the microphone, doubles each sample
 * with clipping, and appends the result to record.pcm in FileManager.getRecordFile(). startRecord
 * creates the AudioRecord and opens the file for append. startThread then ends any earlier capture
 * thread, waits for it, and starts a new one. releaseRecorder signals the thread to stop, stops
 * and releases the recorder, and flushes and closes the file. The volatile isExit flag is the only
 * stop signal the capture thread checks. Because the file is opened in append mode, separate
 * recordings pile up in it until deletRecodeFile removes it.
 */
package com.dortator.pandastory.voice_utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.tools.MyLogUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 单例封装音频采集类
 */
public class AudioRecordManager {
    private static AudioRecordManager mInstance;
    //音频输入-麦克风
    public final static int MIC = MediaRecorder.AudioSource.MIC;

    private AudioRecord mRecorder;
    private DataOutputStream dos;
    private volatile boolean isExit = false;
    private Thread  recordThread;
    private Runnable runnable;
    /**
     * This is the minimum for the same format that startRecord uses. Each read takes twice this
     * and the recorder gets four times it; for example, a 4096-byte minimum gives 8192-byte reads
     * and a 16384-byte recorder buffer.
     */
    private int bufferSize = AudioRecord.getMinBufferSize(44100,
            AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);

    private AudioRecordManager() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each creating an instance.
     */
    public static AudioRecordManager getInstance() {
        if (mInstance == null) {
            synchronized (AudioRecordManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioRecordManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The interrupt is sent only in the RUNNABLE state. The capture loop actually ends because
     * finally always sets isExit, which the loop checks on each pass.
     */
    private void destroyThread() {
        try {
            if (null != recordThread && Thread.State.RUNNABLE == recordThread.getState()) {
                recordThread.interrupt();
                recordThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            recordThread = null;
        }
        finally {
            isExit = true;
            recordThread = null;
            runnable = null;
        }
    }

    private void startThread() {
        // The reference is kept because destroyThread nulls the field but the old thread still has
        // to be joined.
        Thread oldThread = recordThread;
        destroyThread();
        if (oldThread != null) {
            try {
                // Waiting for the old loop to exit before isExit is reset stops that old thread
                // from seeing false again and writing alongside the new one.
                oldThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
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
                    //建立缓冲区
                    byte[] tempBuffer = new byte[bufferSize*2];
                    // If the recorder did not initialize, it is released and the thread ends
                    // without recording.
                    if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
                        releaseRecorder();
                        return;
                    }
                    //开始录音
                    mRecorder.startRecording();
                    while (!isExit) {
                        if (mRecorder != null) {
                            int readCount = mRecorder.read(tempBuffer, 0,
                                    bufferSize*2);
                            // These negative error codes skip the chunk and try the read again.
                            if (readCount == AudioRecord.ERROR_INVALID_OPERATION || readCount == AudioRecord.ERROR_BAD_VALUE) {
                                continue;
                            }
                            // A read of 0 or -1 ends the capture loop, while the recorder and file
                            // stay open.
                            if (readCount != 0 && readCount != -1) {
                                short[] voiceShorts = BytesTransUtil.getInstance().Bytes2Shorts(tempBuffer);
                                short[] dataShorts = new short[voiceShorts.length];
                                for (int iShort =0; iShort < voiceShorts.length; iShort++) {
                                    //只做音量放大
                                    float fVal = voiceShorts[iShort]*2 / 32768.0f;
                                    if (fVal > 1) {
                                        fVal = 1.0f;
                                    }
                                    if (fVal < -1) {
                                        fVal = -1.0f;
                                    }
                                    dataShorts[iShort] = (short)(fVal * 32767);
                                }


                                // Each processed chunk is appended to the stream that setPath
                                // opened.
                                dos.write(BytesTransUtil.getInstance().Shorts2Bytes(dataShorts));
                            } else {
                                break;
                            }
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
     * @param audioRecordFile
     * @throws Exception
     */
    private void setPath(File audioRecordFile) throws Exception {
        // The true argument opens the file for append, so earlier recordings stay and new audio
        // follows them.
        dos = new DataOutputStream(new FileOutputStream(audioRecordFile, true));
    }


    /**
     * 删除录音文件
     */
    public void deletRecodeFile(){
        try {
            // This is the same file startRecord writes. Any exception is swallowed and the delete
            // result is ignored.
            File file = new File(FileManager.getRecordFile().getPath() + "/" + "record" + ".pcm");
            file.delete();
        } catch (Exception e) {

        }
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        try {

            // A new recorder is built on every start, with an internal buffer four times the
            // minimum.
            mRecorder = new AudioRecord(MIC, 44100,
                    AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 4);

            File audioRecordFile = new File(FileManager.getRecordFile(), "record" + ".pcm");
            setPath(audioRecordFile);
            // The thread starts last, because its loop uses both the recorder and the stream
            // created above.
            startThread();

            MyLogUtils.i("录音开始");
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, whatever was partly set up is stopped and released.
            releaseRecorder();
        }
    }
    /**
     * 释放资源
     */
    public void releaseRecorder() {
        try {
            MyLogUtils.i("录音停止");
            // The stop flag is set before the recorder is stopped, so the loop leaves at its next
            // check.
            destroyThread();
            if (mRecorder != null) {
                // stop is called only on an initialized recorder, but release always runs.
                if (mRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    mRecorder.stop();
                }
                mRecorder.release();
                mRecorder = null;
            }
            if (dos != null) {
                // The stream is flushed before closing so buffered bytes reach the file.
                dos.flush();
                dos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //音源
    public static final int DEFAULT = MediaRecorder.AudioSource.DEFAULT;

    //音频输入-上行声音
    public static final int VOICE_UPLINK = MediaRecorder.AudioSource.VOICE_UPLINK;

    //音频输入-下行声音
    public static final int VOICE_DOWNLINK = MediaRecorder.AudioSource.VOICE_DOWNLINK;

    //音频输入-上下行声音的麦克风
    public static final int VOICE_CALL = MediaRecorder.AudioSource.VOICE_CALL;

    //音频输入-摄像头同方向的麦克风
    public static final int CAMCORDER = MediaRecorder.AudioSource.CAMCORDER;

    //音频输入-语音识别
    public static final int VOICE_RECOGNITION = MediaRecorder.AudioSource.VOICE_RECOGNITION;

    //音频输入-语音通讯
    public static final int VOICE_COMMUNICATION = MediaRecorder.AudioSource.VOICE_COMMUNICATION;

    //音频输入-远程提交
    public static final int REMOTE_SUBMIX = MediaRecorder.AudioSource.REMOTE_SUBMIX;
}
