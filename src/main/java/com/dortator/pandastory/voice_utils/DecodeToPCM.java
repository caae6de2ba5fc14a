/*
 * LAME decodes the MP3 into a temporary WAV named after the PCM path plus ".wav", while a listener
 * passes LAME's progress on to the caller. The samples are then cut from the WAV's data chunk into
 * the PCM file, and the WAV is deleted whether or not that worked. Any IOException or
 * RuntimeException along the way is reported as -1.
 */
package com.dortator.pandastory.voice_utils;

import de.sciss.jump3r.Main;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes a music file (MP3) to raw 16-bit PCM with LAME (jump3r), reporting progress in percent;
 * 100 means the PCM file is ready, -1 that decoding failed.
 */
public class DecodeToPCM {

    public void decodeMusicFile(String musicPath, String pcmPath, final DecodeOperateInterface decodeOperate) {
        File wav = new File(pcmPath + ".wav");
        Main lame = new Main();
        lame.getSupport().addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                // LAME's own 100 is held back, so the caller only hears 100 after the PCM file has
                // been written.
                if ("progress".equals(event.getPropertyName()) && (Integer) event.getNewValue() < 100) {
                    decodeOperate.updateDecodeProgress((Integer) event.getNewValue());
                }
            }
        });
        try {
            new File(pcmPath).getParentFile().mkdirs();
            lame.run(new String[]{"--silent", "--decode", musicPath, wav.getPath()});
            copyWaveData(wav, new File(pcmPath));
            decodeOperate.updateDecodeProgress(100);
        } catch (IOException | RuntimeException e) {
            // LAME throws a RuntimeException on input it cannot read as MP3.
            e.printStackTrace();
            decodeOperate.updateDecodeProgress(-1);
        } finally {
            // This runs on success and failure alike, so no temporary WAV stays behind.
            wav.delete();
        }
    }

    /**
     * Copies the samples of the WAV file's data chunk, leaving its headers behind.
     */
    private static void copyWaveData(File wav, File pcm) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(wav)); OutputStream out = new FileOutputStream(pcm)) {
            // Skips the RIFF header: its tag, its total size and the WAVE tag.
            in.skipBytes(12);
            byte[] id = new byte[4];
            while (true) {
                // If there is no data chunk, this reaches end of file and throws EOFException,
                // which decodeMusicFile reports as -1.
                in.readFully(id);
                // Chunk sizes are little-endian while readInt reads big-endian: the bytes 10 00 00
                // 00 read as 0x10000000, which reverses to 16.
                int size = Integer.reverseBytes(in.readInt());
                if ("data".equals(new String(id, "US-ASCII"))) {
                    copy(in, out);
                    return;
                }
                in.skipBytes(size);
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    public interface DecodeOperateInterface {
        void updateDecodeProgress(int decodeProgress);
    }
}
