package com.dortator.pandastory.mvp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.SpeakOpus;
import com.dortator.pandastory.mvp.homepage.classification.BenPlayActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.mvp.speak.upload.UploadActivity;
import com.dortator.pandastory.mvp.speak.upload_classfy.UploadClassfyActivity;
import com.dortator.pandastory.utils.app.FileManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.litepal.crud.DataSupport;

/**
 * P7, S7, S8, DL4: my local recordings, played on the phone's own player, published with their
 * categories, and deleted.
 */
public class LocalVoiceTest extends JobTest {

    /** A recording kept on the phone, as saving one leaves it. */
    private static void keepRecording(String product, String title) throws Exception {
        File mp3 = new File(FileManager.getDecodeMp3File(), product);
        try (InputStream in = LocalVoiceTest.class.getResourceAsStream("/files/story1.mp3")) {
            Files.copy(in, mp3.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SpeakOpus opus = new SpeakOpus();
        opus.setProduct(product);
        opus.setProName(title);
        opus.setDuration(2);
        opus.setRecordTime("2018-09-20 10:00:00");
        opus.save();
    }

    private LocalVoiceActivity openRecordings() {
        AppHost.logIn(1);
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.ll_mine);
        click(main, R.id.ll_voice);
        return next(main, LocalVoiceActivity.class);
    }

    @Test
    public void myRecordingsPlayOnThePhonesPlayer() throws Exception {
        keepRecording("100.mp3", "我的春晓");
        keepRecording("200.mp3", "我的静夜思");
        LocalVoiceActivity recordings = openRecordings();
        assertTrue(AppHost.waitFor(() -> shows(recordings, "我的春晓") && shows(recordings, "我的静夜思")));

        clickIn(row(recordings, R.id.rcv_list, 1), R.id.ll_item);
        BenPlayActivity player = next(recordings, BenPlayActivity.class);
        assertTrue(shows(player, "我的静夜思"));
        click(player, R.id.iv_play);
        assertTrue(AppHost.waitFor(() -> shows(player, "10:00")));
        click(player, R.id.iv_last);
        assertTrue(AppHost.waitFor(() -> shows(player, "我的春晓")));
    }

    @Test
    public void aRecordingIsPublishedWithItsCategoriesAndShowsAmongMyWorks() throws Exception {
        grantPermissions();
        keepRecording("300.mp3", "我的咏鹅");
        LocalVoiceActivity recordings = openRecordings();
        assertTrue(AppHost.waitFor(() -> shows(recordings, "我的咏鹅")));
        clickIn(row(recordings, R.id.rcv_list, 0), R.id.tv_upload);
        UploadActivity upload = next(recordings, UploadActivity.class);
        click(upload, R.id.tv_topRight);
        assertEquals(null, server.lastRequest("speak/publish"));

        click(upload, R.id.ll_uploadClassfy);
        UploadClassfyActivity classify = next(upload, UploadClassfyActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(classify, "3~6岁") && shows(classify, "睡前故事")));
        clickText(classify, "3~6岁");
        clickText(classify, "冒险之旅");
        clickText(classify, "睡前故事");
        classify.onBackPressed();
        returnResult(classify, upload);
        type(upload, R.id.et_content, "小朋友读古诗");

        click(upload, R.id.tv_topRight);
        MyOpusActivity works = next(upload, MyOpusActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(works, "恐龙去哪了")));
        scrollToEnd(works, R.id.rcv_list);
        assertTrue(AppHost.waitFor(() -> shows(works, "我的咏鹅")));
        com.google.gson.JsonObject sent = server.lastRequest("speak/publish");
        assertEquals("2", sent.get("ageIds").getAsString());
        assertEquals("1", sent.get("subjectIds").getAsString());
        assertEquals("1", sent.get("functionIds").getAsString());
        assertEquals("小朋友读古诗", sent.get("proIntroduction").getAsString());
        assertEquals(1, DataSupport.findAll(SpeakOpus.class).get(0).getComit());
    }

    @Test
    public void aDeletedRecordingLeavesThePhone() throws Exception {
        keepRecording("100.mp3", "我的春晓");
        LocalVoiceActivity recordings = openRecordings();
        assertTrue(AppHost.waitFor(() -> shows(recordings, "我的春晓")));
        clickIn(row(recordings, R.id.rcv_list, 0), R.id.tv_delete);
        assertTrue(AppHost.waitFor(() -> dialogShows("确定")));
        clickInDialog(R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> DataSupport.findAll(SpeakOpus.class).isEmpty()));
        assertEquals(false, shows(recordings, "我的春晓"));
    }
}
