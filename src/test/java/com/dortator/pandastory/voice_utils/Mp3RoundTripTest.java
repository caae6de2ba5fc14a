/*
 * Writes one second of a 440 Hz tone as 16-bit stereo PCM, converts it to MP3 with MP3Converter,
 * and decodes it back with DecodeToPCM. The decoded length is checked against the length expected
 * at the sample rate LAME actually encodes with.
 */
package com.dortator.pandastory.voice_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.sound.sampled.AudioFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A recording is converted to MP3 as the preview does it, and music is decoded back to PCM.
 */
public class Mp3RoundTripTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPcmConvertsToAnMp3ThatDecodesBackToAboutTheSameLength() throws IOException {
        File pcm = folder.newFile("voice.pcm");
        // One second at 44100 Hz with 4 bytes per frame (2 bytes times 2 channels) is 176400
        // bytes.
        byte[] samples = new byte[44100 * 4];
        for (int i = 0; i < samples.length; i += 2) {
            // i/4 is the frame index under integer division, so both channels of a frame get the
            // same sample; the amplitude is 8000.
            short sample = (short) (8000 * Math.sin(i / 4 * 2 * Math.PI * 440 / 44100));
            // Little-endian: the low byte comes first, then the high byte.
            samples[i] = (byte) sample;
            samples[i + 1] = (byte) (sample >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(samples);
        }
        File mp3 = new File(folder.getRoot(), "voice.mp3");
        MP3Converter.init(44100, 2, 0, 44100, 96, 5);
        MP3Converter.convertMp3(pcm.getPath(), mp3.getPath());
        // The test expects -1 from getConvertBytes once conversion has finished.
        assertEquals(-1, MP3Converter.getConvertBytes());
        // At 96 kbit/s, one second is about 12000 bytes, well under the 44100-byte quarter of the
        // PCM and over 1000.
        assertTrue(mp3.length() > 1000 && mp3.length() < samples.length / 4);

        // The music folder is not created by the test.
        File decoded = new File(folder.getRoot(), "music/back.pcm");
        int[] progress = {0};
        new DecodeToPCM().decodeMusicFile(mp3.getPath(), decoded.getPath(), value -> progress[0] = value);
        // The last progress value reported must be 100.
        assertEquals(100, progress[0]);
        // LAME may resample for the bit rate: the decoded sound lasts as long, at the MP3's rate
        int rate = new LameEncoder(new AudioFormat(44100, 16, 2, true, false), 96,
                LameEncoder.CHANNEL_MODE_JOINT_STEREO, 5, false).getEffectiveSampleRate();
        // At an effective rate of 44100 this is 176400 bytes; a lower rate shrinks it in
        // proportion.
        long expected = (long) samples.length * rate / 44100;
        long length = Files.size(decoded.toPath());
        // Allows a 10% difference, for example 17640 bytes out of 176400.
        assertTrue("decoded " + length + " of " + expected, Math.abs(length - expected) < expected / 10);
    }
}
