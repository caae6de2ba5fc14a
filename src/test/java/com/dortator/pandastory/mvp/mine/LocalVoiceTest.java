/*
 * Drives the recordings list end to end. Each test seeds SpeakOpus rows and MP3 files with
 * keepRecording, then logs in and walks from the main screen to LocalVoiceActivity with
 * openRecordings. It then plays, publishes or deletes rows and checks the screens, the requests
 * the test server saw, the LitePal table and the files on disk. The nested geocoder shadow is
 * installed for the whole class by @Config and answers every location lookup, so the place-search
 * test can predict which places appear.
 */
package com.dortator.pandastory.mvp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.SpeakOpus;
import com.dortator.pandastory.mvp.homepage.classification.BenPlayActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.mvp.speak.locaiton.LocationActivity;
import com.dortator.pandastory.mvp.speak.upload.UploadActivity;
import com.dortator.pandastory.mvp.speak.upload_classfy.UploadClassfyActivity;
import com.dortator.pandastory.utils.app.FileManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * My local recordings, played on the phone's own player, published with their
 * categories, and deleted.
 */
@Config(shadows = LocalVoiceTest.HangzhouGeocoder.class)
public class LocalVoiceTest extends JobTest {

    /** The phone's geocoder: Hangzhou and two of its places. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {

        /**
         * Reports a geocoder as present, so code that checks for one before geocoding goes on to
         * call the two lookups below.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Every coordinate resolves to one address holding only the locality 杭州; the
            // place-search test expects the search box to open on this city name.
            Address city = new Address(Locale.CHINA);
            city.setLocality("杭州");
            return Collections.singletonList(city);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<>();
            for (String place : new String[]{"西湖", "灵隐寺"}) {
                // A place matches when the name is part of 杭州 plus the place: 杭州 or an empty name
                // matches both, 西湖 matches only 西湖, and 无名小岛 matches neither. maxResults is not
                // applied.
                if (("杭州" + place).contains(name)) {
                    Address address = new Address(Locale.CHINA);
                    address.setFeatureName(place);
                    address.setAddressLine(0, "杭州" + place);
                    // Both places share one coordinate pair, the same one the place-search test
                    // puts the phone at.
                    address.setLatitude(30.25);
                    address.setLongitude(120.15);
                    found.add(address);
                }
            }
            // An empty list, not null, comes back when nothing matches.
            return found;
        }
    }

    /** A recording kept on the phone, as saving one leaves it. */
    private static void keepRecording(String product, String title) throws Exception {
        // The MP3 is named by product inside the decoded-MP3 folder, where the delete test later
        // checks for it; REPLACE_EXISTING makes the copy overwrite a file of that name instead of
        // throwing.
        File mp3 = new File(FileManager.getDecodeMp3File(), product);
        try (InputStream in = LocalVoiceTest.class.getResourceAsStream("/files/story1.mp3")) {
            Files.copy(in, mp3.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The row points at its file only through the product name; duration and record time are
        // fixed values.
        SpeakOpus opus = new SpeakOpus();
        opus.setProduct(product);
        opus.setProName(title);
        opus.setDuration(2);
        opus.setRecordTime("2018-09-20 10:00:00");
        // save() inserts the row into the LitePal table that the list screen reads and the asserts
        // query.
        opus.save();
    }

    /**
     * Logs in as user 1 before launching, then taps the mine tab and its recordings entry; the
     * recordings screen must be the activity those taps start.
     */
    private LocalVoiceActivity openRecordings() {
        AppHost.logIn(1);
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.ll_mine);
        click(main, R.id.ll_voice);
        return next(main, LocalVoiceActivity.class);
    }

    @Test
    public void myRecordingsPlayOnThePhonesPlayer() throws Exception {
        // Two rows are kept, so the player has a previous recording to step back to.
        keepRecording("100.mp3", "我的春晓");
        keepRecording("200.mp3", "我的静夜思");
        LocalVoiceActivity recordings = openRecordings();
        assertTrue(AppHost.waitFor(() -> shows(recordings, "我的春晓") && shows(recordings, "我的静夜思")));

        // Row 1 is the second row and the player must show 我的静夜思, so the list is expected in the
        // order the rows were kept.
        clickIn(row(recordings, R.id.rcv_list, 1), R.id.ll_item);
        BenPlayActivity player = next(recordings, BenPlayActivity.class);
        assertTrue(shows(player, "我的静夜思"));
        click(player, R.id.iv_play);
        assertTrue(AppHost.waitFor(() -> shows(player, "10:00")));
        // iv_last steps from 我的静夜思 back to 我的春晓.
        click(player, R.id.iv_last);
        assertTrue(AppHost.waitFor(() -> shows(player, "我的春晓")));

        // another player screen starts stopped: its play plays
        player.finish();
        clickIn(row(recordings, R.id.rcv_list, 1), R.id.ll_item);
        BenPlayActivity another = next(recordings, BenPlayActivity.class);
        click(another, R.id.iv_play);
        // The suspend image after a single tap shows that the new screen went from stopped to
        // playing.
        assertEquals(R.mipmap.suspend, imageOf(another.findViewById(R.id.iv_play)));
    }

    @Test
    public void aRecordingIsPublishedWithItsCategoriesAndShowsAmongMyWorks() throws Exception {
        grantPermissions();
        keepRecording("300.mp3", "我的咏鹅");
        LocalVoiceActivity recordings = openRecordings();
        assertTrue(AppHost.waitFor(() -> shows(recordings, "我的咏鹅")));
        clickIn(row(recordings, R.id.rcv_list, 0), R.id.tv_upload);
        UploadActivity upload = next(recordings, UploadActivity.class);
        // Publishing before any category is chosen must send nothing; the null request shows the
        // tap was refused.
        click(upload, R.id.tv_topRight);
        assertEquals(null, server.lastRequest("speak/publish"));

        click(upload, R.id.ll_uploadClassfy);
        UploadClassfyActivity classify = next(upload, UploadClassfyActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(classify, "3~6岁") && shows(classify, "睡前故事")));
        // One choice each for age, subject and function; the request checked below carries their
        // ids.
        clickText(classify, "3~6岁");
        clickText(classify, "冒险之旅");
        clickText(classify, "睡前故事");
        // Leaving with back and then returnResult hands the picked categories back to the upload
        // screen.
        classify.onBackPressed();
        returnResult(classify, upload);
        type(upload, R.id.et_content, "小朋友读古诗");

        click(upload, R.id.tv_topRight);
        MyOpusActivity works = next(upload, MyOpusActivity.class);
        // The works list opens on the existing entries, and the new one is only seen after
        // scrolling to the end, so it comes after them.
        assertTrue(AppHost.waitFor(() -> shows(works, "恐龙去哪了")));
        scrollToEnd(works, R.id.rcv_list);
        assertTrue(AppHost.waitFor(() -> shows(works, "我的咏鹅")));
        com.google.gson.JsonObject sent = server.lastRequest("speak/publish");
        assertEquals("2", sent.get("ageIds").getAsString());
        assertEquals("1", sent.get("subjectIds").getAsString());
        assertEquals("1", sent.get("functionIds").getAsString());
        assertEquals("小朋友读古诗", sent.get("proIntroduction").getAsString());
        // Publishing updates the local row rather than removing it: one row remains, with comit
        // set to 1.
        assertEquals(1, DataSupport.findAll(SpeakOpus.class).get(0).getComit());
    }

    @Test
    public void aDeletedRecordingLeavesThePhone() throws Exception {
        keepRecording("100.mp3", "我的春晓");
        LocalVoiceActivity recordings = openRecordings();
        assertTrue(AppHost.waitFor(() -> shows(recordings, "我的春晓")));
        clickIn(row(recordings, R.id.rcv_list, 0), R.id.tv_delete);
        // The delete tap only opens a confirm dialog; nothing is removed until tv_sure is tapped.
        assertTrue(AppHost.waitFor(() -> dialogShows("确定")));
        clickInDialog(R.id.tv_sure);
        // The table is polled because the row may leave it only after the tap has returned.
        assertTrue(AppHost.waitFor(() -> DataSupport.findAll(SpeakOpus.class).isEmpty()));
        assertEquals(false, shows(recordings, "我的春晓"));
    }

    @Test
    public void twoDeletedRecordingsLeaveThePhoneAndTheThirdStillPlays() throws Exception {
        keepRecording("100.mp3", "我的春晓");
        keepRecording("200.mp3", "我的静夜思");
        keepRecording("300.mp3", "我的咏鹅");
        LocalVoiceActivity recordings = openRecordings();
        assertTrue(AppHost.waitFor(() -> shows(recordings, "我的咏鹅")));
        for (String title : new String[]{"我的春晓", "我的静夜思"}) {
            // Rows are found by title, not by position, because the first delete shifts the
            // remaining rows up.
            clickIn(rowWith(recordings, R.id.rcv_list, title), R.id.tv_delete);
            clickInDialog(R.id.tv_sure);
        }
        List<SpeakOpus> left = DataSupport.findAll(SpeakOpus.class);
        assertEquals(1, left.size());
        assertEquals("我的咏鹅", left.get(0).getProName());
        // The deleted recordings' files go too, while the kept one's MP3 stays.
        assertFalse(new File(FileManager.getDecodeMp3File(), "200.mp3").exists());
        assertTrue(new File(FileManager.getDecodeMp3File(), "300.mp3").exists());

        // With one row left, row 0 is 我的咏鹅, and it must still open in the player.
        clickIn(row(recordings, R.id.rcv_list, 0), R.id.ll_item);
        BenPlayActivity player = next(recordings, BenPlayActivity.class);
        assertTrue(shows(player, "我的咏鹅"));
    }

    @Test
    public void aPlaceTakenOffAndAnIntroductionDeletedAreNotPublished() throws Exception {
        grantPermissions();
        keepRecording("300.mp3", "我的咏鹅");
        SpeakOpus kept = DataSupport.findAll(SpeakOpus.class).get(0);
        // Saving a fetched row again updates it rather than adding a second one, so the table
        // still holds one recording, now with reader id 1.
        kept.setReaderId(1);
        kept.save();
        // the phone is in Hangzhou
        phoneAt(30.25, 120.15);
        LocalVoiceActivity recordings = openRecordings();
        assertTrue(AppHost.waitFor(() -> shows(recordings, "我的咏鹅")));
        clickIn(row(recordings, R.id.rcv_list, 0), R.id.tv_upload);
        UploadActivity upload = next(recordings, UploadActivity.class);

        // the search box opens on the phone's city and its places; a keyword with no places shows none
        click(upload, R.id.ll_location);
        LocationActivity places = next(upload, LocationActivity.class);
        click(places, R.id.ll_search);
        EditText box = (EditText) places.findViewById(R.id.et_search);
        assertTrue(box.isShown());
        // The box is filled from the shadow's reverse lookup, and searching that city name matches
        // both places.
        assertEquals("杭州", box.getText().toString());
        assertTrue(AppHost.waitFor(() -> shows(places, "西湖") && shows(places, "灵隐寺")));
        // No place contains 无名小岛, so the list hides and the empty message shows while the box
        // stays visible.
        type(places, R.id.et_search, "无名小岛");
        assertTrue(AppHost.waitFor(() -> !places.findViewById(R.id.rcv_poi).isShown()));
        assertTrue(shows(places, "没有找到相关位置") && box.isShown());
        click(places, R.id.iv_clear);
        // iv_clear empties the box completely.
        assertEquals("", box.getText().toString());

        // a place picked, then taken off
        type(places, R.id.et_search, "西湖");
        // the box shows the word at once; the places come with the answer
        assertTrue(AppHost.waitFor(() -> places.findViewById(R.id.rcv_poi).isShown() && !shows(places, "灵隐寺")));
        // Only 西湖 matched, so it is row 0.
        clickIn(row(places, R.id.rcv_poi, 0), R.id.ll_item);
        click(places, R.id.tv_finish);
        returnResult(places, upload);
        assertTrue(shows(upload, "西湖"));
        // Clearing the place on the upload screen must drop its coordinates from the request.
        click(upload, R.id.iv_clear);
        type(upload, R.id.et_content, "小朋友读古诗");
        // Typing an empty string after text checks that a deleted introduction is sent as empty,
        // not as the earlier words.
        type(upload, R.id.et_content, "");
        click(upload, R.id.tv_topRight);
        // The publish request arrives some time after the tap, so it is awaited before it is read.
        assertTrue(AppHost.waitFor(() -> server.lastRequest("speak/publish") != null));
        com.google.gson.JsonObject sent = server.lastRequest("speak/publish");
        assertEquals("", sent.get("latitude").getAsString());
        assertEquals("", sent.get("longitude").getAsString());
        assertEquals("", sent.get("proIntroduction").getAsString());
    }
}
