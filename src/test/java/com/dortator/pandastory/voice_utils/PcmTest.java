/*
 * Runs the recording pipeline under Robolectric's shadowed audio classes. AudioRecordManager saves
 * microphone samples made twice as loud, AudioTrackManager plays a music file at half volume, and
 * PcmCompose mixes a voice file chunk by chunk. Each test waits for work on other threads by
 * polling or by a latch. It then reads the resulting PCM back as 16-bit samples and checks both
 * clipping at ±32767 and exact lengths.
 */
package com.dortator.pandastory.voice_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortator.pandastory.utils.app.FileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The sound of a recording: the microphone's samples made louder, the music heard while
 * recording, and the voice mixed with the music.
 */
@RunWith(RobolectricTestRunner.class)
public class PcmTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void mountTheSdCard() {
        // Robolectric is told external storage is mounted before each test, since the recordings
        // are written under FileManager's folders.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Both helpers convert through BytesTransUtil, the same utility the audio code is tested
     * against.
     */
    private static byte[] bytes(short[] samples) {
        return BytesTransUtil.getInstance().Shorts2Bytes(samples);
    }

    private static short[] samples(byte[] bytes) {
        return BytesTransUtil.getInstance().Bytes2Shorts(bytes);
    }

    @Test
    public void aLoudRecordingIsClippedNotWrapped() throws Exception {
        // the microphone hears loud samples, which made twice as loud pass the 16-bit range
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Fills each whole 4-byte frame with the pair 20000, -20000; a trailing partial
                // frame is left as it was.
                for (int i = 0; i + 3 < sizeInBytes; i += 4) {
                    System.arraycopy(bytes(new short[]{20000, -20000}), 0, audioData, offsetInBytes + i, 4);
                }
                // Claims the full requested size was read, so the recorder never sees a short
                // read.
                return sizeInBytes;
            }
        });
        AudioRecordManager recorder = AudioRecordManager.getInstance();
        recorder.deletRecodeFile();
        recorder.startRecord();
        File recorded = new File(FileManager.getRecordFile(), "record.pcm");
        // Polls every 20 ms for up to 2 seconds until at least 4000 bytes, or 2000 samples, are on
        // disk.
        for (int i = 0; i < 100 && recorded.length() < 4000; i++) {
            Thread.sleep(20);
        }
        recorder.releaseRecorder();
        short[] saved = samples(Files.readAllBytes(recorded.toPath()));
        assertTrue(saved.length > 1000);
        // Doubled, 20000 becomes 40000, which passes 32767; the saved value is 32767 rather than a
        // wrapped negative number.
        assertEquals(32767, saved[0]);
        // Likewise, -40000 is saved as -32767, not -32768.
        assertEquals(-32767, saved[1]);
    }

    @Test
    public void theMusicHeardWhileRecordingIsEachSampleAtHalfVolume() throws Exception {
        short[] tone = new short[4096];
        for (int i = 0; i < tone.length; i++) {
            // A sine wave at amplitude 20000, so halving cannot clip.
            tone[i] = (short) (Math.sin(i / 10.0) * 20000);
        }
        File music = folder.newFile("music.pcm");
        Files.write(music.toPath(), bytes(tone));
        ByteArrayOutputStream heard = new ByteArrayOutputStream();
        // Collects every byte the shadowed AudioTrack is given; writes come from the player's
        // thread, so access to heard is synchronized.
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
            synchronized (heard) {
                heard.write(data, 0, data.length);
            }
        };
        ShadowAudioTrack.addAudioDataListener(speaker);
        AudioTrackManager player = new AudioTrackManager();
        player.init(music);
        player.onStart();
        // Waits up to 2 seconds until as many bytes have been heard as the file holds, 8192 here.
        for (int i = 0; i < 100 && heard.size() < music.length(); i++) {
            Thread.sleep(20);
        }
        player.stopPlay();
        ShadowAudioTrack.removeAudioDataListener(speaker);
        short[] played;
        synchronized (heard) {
            played = samples(heard.toByteArray());
        }
        assertTrue(played.length >= tone.length);
        for (int i = 0; i < tone.length; i++) {
            // Each heard sample must be half the original within 1, for example 20000 gives 10000.
            assertEquals("sample " + i, tone[i] / 2, played[i], 1);
        }
    }

    @Test
    public void aMixClipsLoudSamplesAndEndsWithTheLastBytesRead() throws Exception {
        // a voice longer than one chunk, that ends within the second
        int chunk = android.media.AudioTrack.getMinBufferSize(44100, android.media.AudioFormat.CHANNEL_OUT_STEREO,
                android.media.AudioFormat.ENCODING_PCM_16BIT) * 4 / 2;
        // The minimum buffer size times 4/2 gives the chunk length; one and a half chunks means
        // the voice ends partway through the second chunk.
        short[] voice = new short[chunk + chunk / 2];
        for (int i = 0; i < voice.length; i++) {
            // Alternating ±20000, so with these gains the first and last samples must pass the
            // 16-bit range.
            voice[i] = (short) (i % 2 == 0 ? 20000 : -20000);
        }
        File voiceFile = folder.newFile("record.pcm");
        Files.write(voiceFile.toPath(), bytes(voice));
        CountDownLatch composed = new CountDownLatch(1);
        // The music file is null, so only the voice is mixed; the callback releases the latch when
        // composing ends.
        new PcmCompose(2.0f, 1.0f, code -> composed.countDown()).compose(voiceFile, null, false);
        // The mix runs on another thread, so the test waits up to 10 seconds for it.
        assertTrue(composed.await(10, TimeUnit.SECONDS));
        File mixed = new File(FileManager.getComposeFile(), "compose.pcm");
        short[] out = samples(Files.readAllBytes(mixed.toPath()));
        // The output is exactly as long as the voice, not padded to a whole number of chunks.
        assertEquals(voice.length, out.length);
        assertEquals(32767, out[0]);
        assertEquals(-32767, out[out.length - 1]);
        // A length that is not a multiple of the chunk shows the last partial read was written as
        // it was read.
        assertTrue(out.length % chunk != 0);
    }
}
