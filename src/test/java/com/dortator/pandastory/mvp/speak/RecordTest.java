/*
 * Drives the voice tab from the main screen: browsing scripts by subject, and reading a script or
 * a free recording over downloaded and decoded music. It also covers previewing the result, naming
 * it and keeping it as a SpeakOpus draft with its MP3. Each test reaches the screens through
 * openVoiceTab, tapToSpeak or openFreeRecording. It then checks what the screens show, the
 * requests the test server saw, the backend's tables, dialogs, toasts and the files written under
 * FileManager's folders. Logging in and granting permissions come before opening the screens that
 * need them, and the tests that skip either check the refusal.
 */
package com.dortator.pandastory.mvp.speak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.SpeakOpus;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.mvp.mine.LocalVoiceActivity;
import com.dortator.pandastory.mvp.speak.music.MusicActivity;
import com.dortator.pandastory.mvp.speak.free_deduction.FreeDeductionActivity;
import com.dortator.pandastory.mvp.speak.preview.PreviewActivity;
import com.dortator.pandastory.mvp.speak.reader.ReaderActivity;
import com.dortator.pandastory.mvp.speak.tospeack.ToSpeackActivity;
import com.dortator.pandastory.utils.app.FileManager;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The voice tab, scripts by subject, recording a script over music picked and decoded,
 * the preview that mixes and converts it to MP3 and keeps it as a draft.
 */
public class RecordTest extends JobTest {

    /**
     * Does not log in; callers that need a user log in first. It waits until the tab shows both a
     * script and a subject, so later clicks find loaded rows.
     */
    private MainActivity openVoiceTab() {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.ll_voice);
        assertTrue(AppHost.waitFor(() -> shows(main, "春晓") && shows(main, "古诗")));
        return main;
    }

    /** Taps the script row's 我来讲, which a finger can reach only when it is drawn with a size. */
    private static void tapToSpeak(Activity activity, int position) {
        View script = row(activity, R.id.rcv_reader, position);
        View toSpeak = script.findViewById(R.id.ll_toSpeak);
        assertTrue(toSpeak.getWidth() > 0 && toSpeak.getHeight() > 0);
        clickIn(script, R.id.ll_toSpeak);
    }

    @Test
    public void scriptsAreBrowsedBySubjectAndSubSubject() {
        MainActivity main = openVoiceTab();
        clickText(main, "古诗");
        ReaderActivity readers = next(main, ReaderActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(readers, "小兔子乖乖") && shows(readers, "七言")));
        // 咏鹅 is not in the subject's first list.
        assertTrue(!shows(readers, "咏鹅"));
        clickText(readers, "七言");
        // The sub-subject tap sends a new request carrying its id, 2 for 七言 here, and the list is
        // replaced, not appended to: 春晓 goes.
        assertTrue(AppHost.waitFor(() -> server.lastRequest("speak/secsubject/readers") != null));
        assertEquals(2, server.lastRequest("speak/secsubject/readers").get("secondsubjectId").getAsInt());
        assertTrue(AppHost.waitFor(() -> !shows(readers, "春晓") && shows(readers, "曹冲称象")));
        // the chosen sub-subject is marked in the theme colour
        ArrayList<View> chosen = new ArrayList<>();
        readers.getWindow().getDecorView().findViewsWithText(chosen, "七言", View.FIND_VIEWS_WITH_TEXT);
        // The first view found with that text is taken as the tab, and its colour is compared as
        // an opaque ARGB value.
        assertEquals(0xFFFB8C31, ((TextView) chosen.get(0)).getCurrentTextColor());
        // Nobody is logged in here, so tapping to speak leads to the login screen instead of the
        // recording screen.
        tapToSpeak(readers, 1);
        next(readers, LoginActivity.class);
    }

    @Test
    public void aScriptIsReadOverMusicThenMixedConvertedAndKept() throws Exception {
        AppHost.logIn(1);
        grantPermissions();
        MainActivity main = openVoiceTab();
        tapToSpeak(main, 0);
        ToSpeackActivity speak = next(main, ToSpeackActivity.class);
        assertTrue(shows(speak, "春晓"));

        click(speak, R.id.ll_selectMusic);
        MusicActivity music = next(speak, MusicActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(music, "月光") && shows(music, "森林")));
        clickText(music, "森林");
        // the bar follows the music's download, task by task, then the music is decoded
        shadowOf(speak).receiveResult(music.getIntent(), shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());
        // The latest dialog is expected to be the download bar.
        ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
        int downloaded = 0;
        // The main looper is run one task at a time, for up to 10 seconds, so every progress value
        // the bar takes is sampled; when the looper is idle, a 2 ms sleep lets background work
        // post more tasks.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(2);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // The loop stops once the decoding message shows, so downloaded holds the highest
            // progress reached during the download, which must be 100.
            if (dialogShows("正在解码...")) {
                break;
            }
            downloaded = Math.max(downloaded, bar.getProgress());
        }
        assertEquals(100, downloaded);
        File decoded = new File(FileManager.getDecodePcmFile(), "music.pcm");
        // the decoding dialog closes once the music is decoded
        assertTrue(AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && shows(speak, "森林")));
        // More than 100000 bytes of PCM shows the music was actually decoded into the file, not
        // just created.
        assertTrue(decoded.length() > 100000);

        click(speak, R.id.iv_voice);
        // The wait only paces the recording and is not asserted; the size check below catches a
        // recording that is too short.
        AppHost.waitFor(() -> "00:02".contentEquals(((TextView) speak.findViewById(R.id.tv_startTime)).getText()));
        click(speak, R.id.iv_stop);
        File voice = new File(FileManager.getRecordFile(), "record.pcm");
        // The recorded PCM must be at least 176400 bytes and under four times that; when the check
        // fails, the message gives the actual size.
        assertTrue("recorded " + voice.length(), voice.length() >= 176400 && voice.length() < 176400 * 4);
        click(speak, R.id.iv_save);
        PreviewActivity preview = next(speak, PreviewActivity.class);
        assertTrue(shows(preview, "春晓") && shows(preview, "配乐"));
        // the preview plays to its end
        TextView played = (TextView) preview.findViewById(R.id.tv_playTiem);
        TextView length = (TextView) preview.findViewById(R.id.tv_allTime);
        click(preview, R.id.iv_play);
        // The end is reached when the played time equals the non-empty total length.
        assertTrue(AppHost.waitFor(() -> length.getText().length() > 0 && length.getText().toString().contentEquals(played.getText())));
        // once it has ended, a tap plays it again
        assertTrue(AppHost.waitFor(() -> imageOf(preview.findViewById(R.id.iv_play)) == R.mipmap.play));
        click(preview, R.id.iv_play);
        assertEquals(R.mipmap.suspend, imageOf(preview.findViewById(R.id.iv_play)));
        click(preview, R.id.tv_name);
        ((TextView) AppHost.dialogView(R.id.et_content)).setText("我的春晓");
        clickInDialog(R.id.tv_sure);
        click(preview, R.id.tv_save);
        assertTrue(AppHost.waitFor(() -> !DataSupport.findAll(SpeakOpus.class).isEmpty()));
        List<SpeakOpus> kept = DataSupport.findAll(SpeakOpus.class);
        assertEquals("我的春晓", kept.get(0).getProName());
        // The draft keeps the id of the picked music and the flag that music was selected.
        assertEquals(2, kept.get(0).getMusicId());
        assertTrue(kept.get(0).isSelectMusic());
        File mp3 = new File(FileManager.getDecodeMp3File(), kept.get(0).getProduct());
        // The MP3 conversion must leave more than 1000 bytes under the draft's product name.
        assertTrue(mp3.length() > 1000);
        LocalVoiceActivity drafts = next(preview, LocalVoiceActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(drafts, "我的春晓")));
        // Exactly one draft is listed: the one just kept.
        assertEquals(1, ((RecyclerView) drafts.findViewById(R.id.rcv_list)).getAdapter().getItemCount());
    }

    /**
     * Logs in and grants permissions before opening the free recording screen, since recording is
     * refused without them.
     */
    private FreeDeductionActivity openFreeRecording() {
        AppHost.logIn(1);
        grantPermissions();
        MainActivity main = openVoiceTab();
        click(main, R.id.ll_freeDeduction);
        return next(main, FreeDeductionActivity.class);
    }

    @Test
    public void musicThatCannotBeDecodedSaysSoAndClosesTheDialog() throws Exception {
        FreeDeductionActivity free = openFreeRecording();
        // a download cut short left a file that is not music where the music is kept
        Files.write(new File(FileManager.getMusicFile(), "music2.mp3").toPath(), "not music".getBytes());
        click(free, R.id.ll_selectMusic);
        MusicActivity music = next(free, MusicActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(music, "森林")));
        clickText(music, "森林");
        returnResult(music, free);
        // The decoding dialog must close even when decoding fails, and the failure is reported
        // with a toast.
        assertTrue(AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("解码失败", toast());
    }

    @Test
    public void aFreeRecordingNeedsATitleBeforeItIsKept() {
        FreeDeductionActivity free = openFreeRecording();
        click(free, R.id.iv_voice);
        AppHost.waitFor(() -> "00:01".contentEquals(((TextView) free.findViewById(R.id.tv_startTime)).getText()));
        click(free, R.id.iv_stop);
        click(free, R.id.iv_save);
        PreviewActivity preview = next(free, PreviewActivity.class);
        // The preview is playing when save is tapped without a title.
        click(preview, R.id.iv_play);
        click(preview, R.id.tv_save);
        List<String> said = new ArrayList<>();
        // The toast uses its own view, so every visible text in it is collected and searched for
        // the message.
        AppHost.visibleTexts(ShadowToast.getLatestToast().getView(), said);
        assertTrue(said.contains("标题不能为空"));
        // the refused save paused the preview: a tap plays it on
        click(preview, R.id.iv_play);
        assertEquals(R.mipmap.suspend, imageOf(preview.findViewById(R.id.iv_play)));

        click(preview, R.id.tv_name);
        ((TextView) AppHost.dialogView(R.id.et_content)).setText("自由讲");
        clickInDialog(R.id.tv_sure);
        click(preview, R.id.tv_save);
        assertTrue(AppHost.waitFor(() -> !DataSupport.findAll(SpeakOpus.class).isEmpty()));
        assertEquals("自由讲", DataSupport.findAll(SpeakOpus.class).get(0).getProName());
    }

    @Test
    public void musicPickedAfterARecordingIsConfirmedFirst() {
        AppHost.logIn(1);
        grantPermissions();
        MainActivity main = openVoiceTab();
        tapToSpeak(main, 0);
        ToSpeackActivity speak = next(main, ToSpeackActivity.class);
        // The free recording screen is opened while the script screen is still open, so both are
        // tried in one test.
        click(main, R.id.ll_freeDeduction);
        FreeDeductionActivity free = next(main, FreeDeductionActivity.class);
        for (Activity screen : new Activity[]{speak, free}) {
            // Record, stop, then pick music; the pick must wait on the confirm dialog.
            click(screen, R.id.iv_voice);
            click(screen, R.id.iv_stop);
            click(screen, R.id.ll_selectMusic);
            // music resets the recording, so the picker waits for a yes
            assertTrue(dialogShows("\n修改配乐将会重置您的录音。\n"));
            // No activity was started, so the picker stays closed until the user confirms.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void recordingWithoutThePermissionAsksForIt() {
        AppHost.logIn(1);
        MainActivity main = openVoiceTab();
        // No permissions are granted in this test.
        tapToSpeak(main, 0);
        ToSpeackActivity speak = next(main, ToSpeackActivity.class);
        click(speak, R.id.iv_voice);
        // Recording is refused with a toast, the permission is requested, and no PCM file is
        // written.
        assertEquals("请先打开权限", toast());
        assertNotNull(shadowOf(speak).getLastRequestedPermission());
        assertFalse(new File(FileManager.getRecordFile(), "record.pcm").exists());
    }

    @Test
    public void aSubjectWithNoScriptsSaysSo() {
        MainActivity main = openVoiceTab();
        // the subject's first page comes back empty
        while (backend.table("readers").size() > 0) {
            backend.table("readers").remove(0);
        }
        clickText(main, "古诗");
        ReaderActivity readers = next(main, ReaderActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(readers, "暂无内容")));
        // The list is hidden while the empty message shows.
        assertFalse(readers.findViewById(R.id.rcv_reader).isShown());
    }

    @Test
    public void aSubjectOfTenScriptsKeepsThemWhenNoMoreCome() {
        // Extra script rows are added to the backend before the tab opens, so the subject's first
        // page holds ten.
        addCopies("readers", 0, 6, "readerId", 20, "readerName", "古诗");
        MainActivity main = openVoiceTab();
        clickText(main, "古诗");
        ReaderActivity readers = next(main, ReaderActivity.class);
        assertTrue(AppHost.waitFor(() -> rows(readers, R.id.rcv_reader) == 10));
        scrollToEnd(readers, R.id.rcv_reader);
        // Scrolling to the end asks for page 2.
        assertTrue(AppHost.waitFor(() -> server.lastRequest("speak/subject/readers").get("page").getAsInt() == 2));
        // settle lets the page-2 answer arrive; with no more rows, it must neither clear nor hide
        // the ten already shown.
        AppHost.settle();
        assertEquals(10, rows(readers, R.id.rcv_reader));
        assertTrue(readers.findViewById(R.id.rcv_reader).isShown());
    }

    @Test
    public void aFreeRecordingOverMusicGoesOnWithTheMusicAfterASaveAndStopsAtTheCap() throws Exception {
        FreeDeductionActivity free = openFreeRecording();
        click(free, R.id.ll_selectMusic);
        MusicActivity music = next(free, MusicActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(music, "森林")));
        clickText(music, "森林");
        returnResult(music, free);
        assertTrue(AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && shows(free, "森林")));
        click(free, R.id.iv_voice);
        click(free, R.id.iv_stop);
        click(free, R.id.iv_save);
        // The preview is closed at once, and the test goes on from the free recording screen.
        next(free, PreviewActivity.class).finish();

        // going on after the save, the music is heard again
        int[] heard = {0};
        // Counts the bytes written to any AudioTrack, so heard grows only while sound is played.
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> heard[0] += data.length;
        ShadowAudioTrack.addAudioDataListener(speaker);
        click(free, R.id.tv_goOn);
        assertTrue(AppHost.waitFor(() -> heard[0] > 0));
        // The listener is registered on the shadow class, so it is removed before the rest of the
        // test.
        ShadowAudioTrack.removeAudioDataListener(speaker);

        // at 20:00 the recording stops, and so does its length
        Field time = FreeDeductionActivity.class.getDeclaredField("time");
        time.setAccessible(true);
        time.setInt(free, 1200);
        // The save button showing again means the recording has stopped.
        assertTrue(AppHost.waitFor(() -> free.findViewById(R.id.iv_save).isShown()));
        // capped is read once recording has stopped. After 2.5 s it must not have moved, and it
        // must be past 1200, so time ran on from 1200 before the stop.
        int capped = time.getInt(free);
        Thread.sleep(2500);
        assertEquals(capped, time.getInt(free));
        assertTrue(capped > 1200);
    }
}
