/*
 * Each test writes through LitePal's DataSupport on Robolectric's database and checks what it
 * reads back. The three rules covered are history deduplication by path, a recording that is
 * deleted and saved again after passing through a Parcel, and descending order by createTime.
 */
package com.dortator.pandastory.bean;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import com.dortator.pandastory.utils.tools.Tools;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of the phone's own store that playback history, local recordings and system messages
 * rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Test
    public void aPathPlayedTwiceIsOneHistoryRow() {
        new PlayingList("http://host/a.mp3", "A", "user", "img", "1").toSave();
        new PlayingList("http://host/b.mp3", "B", "user", "img", "2").toSave();
        // Replaying a.mp3 is expected to leave one row for it, listed after b, so the newest play
        // comes last.
        new PlayingList("http://host/a.mp3", "A", "user", "img", "1").toSave();

        List<PlayingList> history = DataSupport.findAll(PlayingList.class);
        assertEquals(2, history.size());
        assertEquals("http://host/b.mp3", history.get(0).getPath());
        assertEquals("http://host/a.mp3", history.get(1).getPath());
    }

    @Test
    public void aRecordingPassedThroughAnIntentIsSavedAsANewRow() {
        SpeakOpus opus = new SpeakOpus();
        opus.setProduct("1.mp3");
        opus.setProName("title");
        opus.save();

        Bundle extras = new Bundle();
        extras.putSerializable("speakOpus", opus);
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Writing the Bundle to a Parcel and reading it back serializes the object, so passed is a
        // new instance rather than opus itself.
        SpeakOpus passed = (SpeakOpus) parcel.readBundle(getClass().getClassLoader()).getSerializable("speakOpus");
        parcel.recycle();

        // what UploadActivity does with it: drop the stored copy, then keep the one it holds
        DataSupport.deleteAll(SpeakOpus.class, "product = ?", passed.getProduct());
        passed.setComit(1);
        // The stored row was deleted first, so exactly one row is expected after this save,
        // holding comit 1 and the title carried over from the original.
        passed.save();

        List<SpeakOpus> stored = DataSupport.findAll(SpeakOpus.class);
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getComit());
        assertEquals("title", stored.get(0).getProName());
    }

    @Test
    public void systemMessagesComeBackNewestFirst() {
        for (long time : new long[]{2000, 3000, 1000}) {
            // The times are saved in the order 2000, 3000, 1000. All three have four digits, so
            // text order and numeric order agree, and descending order gives t3000, t2000, t1000.
            Tools.getGson().fromJson("{\"title\":\"t" + time + "\",\"content\":\"c\",\"createTime\":\"" + time + "\"}",
                    SystemMsg.class).save();
        }

        List<SystemMsg> messages = DataSupport.order("createTime desc").find(SystemMsg.class);
        assertEquals(3, messages.size());
        assertEquals("t3000", messages.get(0).getTitle());
        assertEquals("t1000", messages.get(2).getTitle());
    }
}
