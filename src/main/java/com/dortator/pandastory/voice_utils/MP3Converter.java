package com.dortator.pandastory.voice_utils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

/**
 * Encodes a 16-bit PCM file to MP3 with LAME (jump3r). init sets the format, convertMp3 runs on the
 * caller's thread, and getConvertBytes tells how many PCM bytes are done so far, -1 once the MP3
 * is complete.
 */
public class MP3Converter {

    private static int inSampleRate = 44100;
    private static int channels = 2;
    private static int bitRate = 96;
    private static int quality = LameEncoder.QUALITY_MIDDLE;
    /**
     * Written by the thread running convertMp3 and read from any other thread through
     * getConvertBytes, hence volatile. It is 0 after init, the PCM byte count while encoding, and
     * -1 only after encodeFinish has been written.
     */
    private static volatile long convertBytes;

    /**
     * @param mode      LAME channel mode (0 stereo)
     * @param outSampleRate unused: LAME picks the MP3's sample rate for the bit rate
     */
    public static void init(int inSamplerate, int outChannel, int mode, int outSampleRate, int outBitrate, int lameQuality) {
        inSampleRate = inSamplerate;
        channels = outChannel;
        bitRate = outBitrate;
        quality = lameQuality;
        convertBytes = 0;
    }

    public static void convertMp3(String pcmPath, String mp3Path) {
        LameEncoder encoder = new LameEncoder(new AudioFormat(inSampleRate, 16, channels, true, false),
                bitRate, channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                quality, false);
        // Both buffer sizes come from the encoder, so a full PCM buffer always fits one
        // encodeBuffer call and its MP3 output always fits the mp3 buffer.
        byte[] pcm = new byte[encoder.getPCMBufferSize()];
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        try (InputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(mp3Path)) {
            long done = 0;
            // readFully fills the whole buffer, so every chunk except the last is full size. The
            // loop ends on the first read of 0 bytes.
            for (int n; (n = readFully(in, pcm)) > 0; ) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
                done += n;
                convertBytes = done;
            }
            // Writes the frames LAME still holds once the PCM has run out.
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } catch (IOException e) {
            e.printStackTrace();
            // Returns before convertBytes is set to -1, so after a failure it keeps the last
            // count.
            return;
        } finally {
            encoder.close();
        }
        convertBytes = -1;
    }

    public static long getConvertBytes() {
        return convertBytes;
    }

    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        // Stops when the buffer is full or when read returns 0 or -1 at end of stream.
        for (int n; total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0; ) {
            total += n;
        }
        return total;
    }
}
