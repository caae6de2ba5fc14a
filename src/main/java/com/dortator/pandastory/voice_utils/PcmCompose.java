/*
 * Mixes a voice PCM file with an optional music PCM file into a fixed output file, compose.pcm, in
 * the compose directory. compose opens all three streams on the calling thread and then hands the
 * mixing loop to the thread pool. That loop reads the voice in chunks of four times the AudioTrack
 * minimum buffer, loops the music when it runs short, adds the scaled samples and clamps them, and
 * writes the result. When the voice ends it reports through ICompose, then closes the streams the
 * fields hold.
 */
package com.dortator.pandastory.voice_utils;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.utils.tools.ThreadPoolUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 音频混合工具类
 */

public class PcmCompose {

    /**
     * These status codes are the only values this class passes to ICompose.onCompose.
     */
    public static int COMPOSE_SUCCESS = 0;
    public static int COMPOSE_ERROR = 1;

    private FileInputStream voiceFis = null;
    private FileInputStream musicFis = null;
    private FileOutputStream composeFos;

    private float voiceVolume = 2.0f;
    private float musicVolume = 1.0f;

    private boolean selectMusic;

    private ICompose iCompose;

    public PcmCompose(float voiceVolume, float musicVolume, ICompose iCompose) {
        this.voiceVolume = voiceVolume;
        this.musicVolume = musicVolume;
        this.iCompose = iCompose;
    }

    /**
     * If any stream fails to open, the method returns without starting the worker and without
     * calling the callback. The output file is opened first, so it may already have been created
     * or truncated by then.
     */
    public void compose(File voiceFile, File musicFile, boolean selectMusic) {
        this.selectMusic = selectMusic;
        try {
            // The output name is fixed, so each call replaces the previous mix.
            File composeFile = new File(FileManager.getComposeFile(), "/compose.pcm");
            composeFos = new FileOutputStream(composeFile);
            voiceFis = new FileInputStream(voiceFile);
            if (selectMusic) {
                musicFis = new FileInputStream(musicFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The size is for 44.1 kHz stereo 16-bit output, and every buffer holds four times this
        // minimum.
        final int bufferSizeInBytes = AudioTrack.getMinBufferSize(44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);

        final byte[] bs = new byte[bufferSizeInBytes * 4];
        final byte[] voiceData = new byte[bufferSizeInBytes * 4];
        final byte[] musicData = new byte[bufferSizeInBytes * 4];
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int voiceSize = 0;
                    while (true) {
                        voiceSize = voiceFis.read(voiceData, 0, bufferSizeInBytes * 4);
                        if (selectMusic) {
                            // When fewer bytes than a full chunk remain in the music, the file is
                            // reopened from the start so the music loops. The short tail is
                            // skipped.
                            if (musicFis.available() < bufferSizeInBytes * 4) {
                                musicFis = new FileInputStream(musicFile);
                            }
                            musicFis.read(musicData, 0, bufferSizeInBytes * 4);
                        }
                        // 人声文件已读完
                        if (voiceSize == -1) {
                            if (iCompose != null) {
                                iCompose.onCompose(COMPOSE_SUCCESS);
                            }
                            break;
                        }
                        // Any negative count other than -1, which was handled above, skips this
                        // chunk without writing.
                        if (voiceSize < 0 || voiceSize == AudioTrack.ERROR_INVALID_OPERATION || voiceSize == AudioTrack.ERROR_BAD_VALUE) {
                            continue;
                        }
                        short[] voiceShorts = BytesTransUtil.getInstance().Bytes2Shorts(voiceData);
                        // Without music, musicData is never filled and keeps the zeros Java gives
                        // new arrays, so each music sample adds 0 to the mix.
                        short[] musicShorts = BytesTransUtil.getInstance().Bytes2Shorts(musicData);
                        short[] dataShorts = new short[voiceShorts.length];
                        for (int i = 0; i < voiceShorts.length; i++) {
                            // Mixing scales both samples to [-1, 1], applies each volume, adds
                            // them and clamps. For example, voice 8192 is 0.25, times 2.0 gives
                            // 0.5. Music 4096 is 0.125, times 1.0 gives 0.125. The sum is 0.625,
                            // which becomes 20479.
                            float voice = (float) voiceShorts[i] / 32768.0f;
                            float music = (float) musicShorts[i] / 32768.0f;
                            float compose = voice * voiceVolume + music * musicVolume;
                            if (compose > 1.0f) {
                                compose = 1.0f;
                            }
                            if (compose < -1.0f) {
                                compose = -1.0f;
                            }
                            // Scaling by 32767 instead of 32768 keeps a clamped 1.0 inside the
                            // short range, so it becomes 32767.
                            dataShorts[i] = (short) (compose * 32767.0f);
                        }
                        composeFos.write(BytesTransUtil.getInstance().Shorts2Bytes(dataShorts), 0, voiceSize);
                        // A read shorter than a full chunk is treated as the last chunk: only the
                        // bytes read are written before reporting success.
                        if (voiceSize != bufferSizeInBytes * 4) {
                            if (iCompose != null) {
                                iCompose.onCompose(COMPOSE_SUCCESS);
                            }
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any read or write failure ends the loop and reports COMPOSE_ERROR. The
                    // finally block still closes the streams.
                    iCompose.onCompose(COMPOSE_ERROR);
                } finally {
                    try {
                        if (musicFis != null) {
                            musicFis.close();
                        }
                        if (voiceFis != null) {
                            voiceFis.close();
                        }
                        if (composeFos != null) {
                            composeFos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Divides each of len samples from off by four in place with an arithmetic shift, which rounds
     * toward negative infinity; for example, 100 becomes 25 and -5 becomes -2.
     */
    private void calc1(short[] lin, int off, int len) {
        int i, j;
        for (i = 0; i < len; i++) {
            j = lin[i + off];
            lin[i + off] = (short) (j >> 2);
        }
    }

    /**
     * Called on the pool thread with COMPOSE_SUCCESS or COMPOSE_ERROR.
     */
    public interface ICompose {
        void onCompose(int isSuccess);
    }
}
