/*
 * Exercises downloading a story from the player's share menu, the my-downloads list and the
 * recently-played list, checking the DownStory and PlayingList rows LitePal stores, the files on
 * disk, and the shared player from VideoPlayManage.getInstens(). Downloads start from
 * PlaySongActivity opened on story 12, through openShareMenu. Some tests change the environment
 * before the app runs: storage is removed, or a mobile network is set. keepDownload writes a file
 * and a matching row directly, shaped as a finished download. pauseAndGoOn advances the main
 * looper five seconds to check that a paused story resumes from where it was.
 */
package com.dortator.pandastory.mvp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.Switch;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.DownStory;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.mvp.mine.download.DownloadActivity;
import com.dortator.pandastory.mvp.mine.recently_played.RecentlyPlayedActivity;
import com.dortator.pandastory.utils.app.FileManager;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.dortator.pandastory.videoplay.servic.MusicService;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Downloading a story once, my downloads, and what I played in the last seven days.
 */
public class DownloadTest extends JobTest {

    private static void openShareMenu(PlaySongActivity play) {
        // performClick sits inside the waited condition, so the share tap is repeated until it
        // returns true and the newest popup contains ll_add_sing.
        assertTrue(AppHost.waitFor(() -> play.findViewById(R.id.iv_share).performClick()
                && latestPopup().getContentView().findViewById(R.id.ll_add_sing) != null));
    }

    /** The player page of the newest story. */
    private static PlaySongActivity openNewestStory() {
        // The story is chosen by the id string "12" under "proid". Waiting for its title "恐龙去哪了"
        // makes sure the page has loaded before a caller opens the menu.
        Bundle bundle = new Bundle();
        bundle.putString("proid", "12");
        PlaySongActivity play = AppHost.launch(PlaySongActivity.class, new Intent().putExtra("bundle", bundle));
        assertTrue(AppHost.waitFor(() -> shows(play, "恐龙去哪了")));
        return play;
    }

    @Test
    public void aStoryIsDownloadedOnceAndListedAmongMyDownloads() {
        AppHost.logIn(2);
        grantPermissions();
        // MainActivity is launched first and kept, so that after downloading the test can reach my
        // downloads from it.
        MainActivity main = AppHost.launch(MainActivity.class, null);
        PlaySongActivity play = openNewestStory();
        openShareMenu(play);
        clickInPopup(R.id.ll_add_sing);
        assertTrue(AppHost.waitFor(() -> DataSupport.findAll(DownStory.class).size() == 1));
        DownStory kept = DataSupport.findAll(DownStory.class).get(0);
        // The stored localUrl must point at a real file of more than 1000 bytes, not merely at a
        // row.
        assertTrue(new File(kept.getLocalUrl()).length() > 1000);
        assertEquals("恐龙去哪了", kept.getStoryName());

        openShareMenu(play);
        // A second download of the same story is refused with the "已下载" toast, and no second row
        // is added.
        clickInPopup(R.id.ll_add_sing);
        assertEquals("已下载", toast());
        assertEquals(1, DataSupport.findAll(DownStory.class).size());

        click(main, R.id.ll_mine);
        click(main, R.id.ll_down);
        DownloadActivity downloads = next(main, DownloadActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(downloads, "恐龙去哪了")));
    }

    @Test
    public void withNoSdCardAStoryIsKeptInTheAppsOwnFolder() {
        // External storage is marked as removed before anything runs, so the file must land under
        // the app's getFilesDir() path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AppHost.logIn(2);
        grantPermissions();
        AppHost.launch(MainActivity.class, null);
        PlaySongActivity play = openNewestStory();
        openShareMenu(play);
        clickInPopup(R.id.ll_add_sing);
        assertTrue(AppHost.waitFor(() -> DataSupport.findAll(DownStory.class).size() == 1));
        File kept = new File(DataSupport.findAll(DownStory.class).get(0).getLocalUrl());
        assertTrue(kept.length() > 1000);
        assertTrue(kept.getPath().startsWith(RuntimeEnvironment.getApplication().getFilesDir().getPath()));
    }

    @Test
    public void onMobileDataAStoryDownloadsOnlyOnceTheSettingAllowsIt() {
        AppHost.logIn(2);
        grantPermissions();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network becomes a connected TYPE_MOBILE network. With the WiFi-only switch
        // still in its starting state, the download is refused with a toast.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = AppHost.launch(MainActivity.class, null);
        PlaySongActivity play = openNewestStory();
        openShareMenu(play);
        clickInPopup(R.id.ll_add_sing);
        assertEquals("仅在WiFi下下载", toast());
        assertEquals(0, DataSupport.findAll(DownStory.class).size());

        // nor from what I played lately, one story or a batch
        click(main, R.id.ll_mine);
        click(main, R.id.ll_recently_played);
        RecentlyPlayedActivity recent = next(main, RecentlyPlayedActivity.class);
        // The toast count is taken before the two attempts, so the test can check that the single
        // download and the batch download each showed their own toast.
        int toasts = ShadowToast.shownToastCount();
        clickIn(rowWith(recent, R.id.rcv_played, "恐龙去哪了"), R.id.iv_more);
        clickInPopup(R.id.ll_download);
        click(recent, R.id.iv_menu);
        click(recent, R.id.cb_selectAll);
        click(recent, R.id.tv_download);
        // Exactly two more toasts must have appeared, one from the row's menu and one from the
        // select-all batch, and the latest is the WiFi-only message.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("仅在WiFi下下载", toast());

        // In settings, st_isWifi is switched off. The player page opened earlier is then reused,
        // and the same download now succeeds.
        click(main, R.id.iv_setting);
        SettingActivity settings = next(main, SettingActivity.class);
        ((Switch) settings.findViewById(R.id.st_isWifi)).setChecked(false);
        openShareMenu(play);
        clickInPopup(R.id.ll_add_sing);
        assertTrue(AppHost.waitFor(() -> DataSupport.findAll(DownStory.class).size() == 1));
    }

    @Test
    public void recentlyPlayedKeepsOnlyTheLastSevenDays() {
        AppHost.logIn(2);
        // Both rows are saved, then rows.get(0) has its time moved back 8 × 24 × 3600 × 1000 ms,
        // eight days, past the seven-day window, and is saved again.
        new PlayingList("http://x/old.mp3", "旧故事", "故事大王", "", "1").toSave();
        new PlayingList("http://x/new.mp3", "新故事", "故事大王", "", "2").toSave();
        List<PlayingList> rows = DataSupport.findAll(PlayingList.class);
        rows.get(0).setTime(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        rows.get(0).save();

        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.ll_mine);
        click(main, R.id.ll_recently_played);
        RecentlyPlayedActivity recent = next(main, RecentlyPlayedActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(recent, "新故事")));
        assertFalse(shows(recent, "旧故事"));
        // The old row is not only hidden on screen but deleted from the store, leaving one row.
        assertEquals(1, DataSupport.findAll(PlayingList.class).size());
    }

    /** Plays the row, pauses it a few seconds in and taps it again: it goes on from there. */
    private static void pauseAndGoOn(android.app.Activity screen, int listId, String name) {
        // The first tap starts the row. The looper is then advanced five seconds, the second tap
        // pauses, and the third must resume from the reached position rather than from zero.
        clickIn(rowWith(screen, listId, name), R.id.iv_play);
        assertTrue(AppHost.waitFor(() -> VideoPlayManage.getInstens().isPlay()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        clickIn(rowWith(screen, listId, name), R.id.iv_play);
        assertFalse(VideoPlayManage.getInstens().isPlay());
        clickIn(rowWith(screen, listId, name), R.id.iv_play);
        assertTrue(VideoPlayManage.getInstens().isPlay());
        // MusicService.mp is read directly, and its position in milliseconds must be at least the
        // 5000 skipped.
        assertTrue(MusicService.mp.getCurrentPosition() >= 5000);
    }

    @Test
    public void aPausedRecentStoryGoesOnAndAStoppedOneStartsAgain() {
        AppHost.logIn(2);
        new PlayingList("http://x/new.mp3", "新故事", "故事大王", "", "2").toSave();
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.ll_mine);
        click(main, R.id.ll_recently_played);
        RecentlyPlayedActivity recent = next(main, RecentlyPlayedActivity.class);
        pauseAndGoOn(recent, R.id.rcv_played, "新故事");
        // played all, then stopped from the header: the row plays it again
        click(recent, R.id.iv_play);
        // Two taps on the header play button start the whole list and then stop it. Playback must
        // be off before the row is tapped.
        click(recent, R.id.iv_play);
        assertFalse(VideoPlayManage.getInstens().isPlay());
        clickIn(rowWith(recent, R.id.rcv_played, "新故事"), R.id.iv_play);
        assertTrue(VideoPlayManage.getInstens().isPlay());
    }

    /** A story downloaded earlier, as a download leaves it. */
    private static void keepDownload(long id, String name) throws Exception {
        // The file is named after the id, as in "2.mp3", in the download folder, and is filled
        // from the story1.mp3 test resource, replacing any earlier copy. The row stores that path
        // as localUrl and an address built from the id as netUrl.
        File mp3 = new File(FileManager.getDownloadFile(), id + ".mp3");
        try (InputStream in = DownloadTest.class.getResourceAsStream("/files/story1.mp3")) {
            Files.copy(in, mp3.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        DownStory story = new DownStory();
        story.setStroyId(id);
        story.setStoryName(name);
        story.setStoryAuthor("故事大王");
        story.setNetUrl("http://127.0.0.1/" + id + ".mp3");
        story.setLocalUrl(mp3.getPath());
        story.save();
    }

    /** My downloads, three stories downloaded earlier. */
    private static DownloadActivity openThreeDownloads() throws Exception {
        // Stories with ids 1 to 3 are kept before MainActivity opens, so the download list finds
        // three rows on its first load.
        AppHost.logIn(2);
        keepDownload(1, "小红帽");
        keepDownload(2, "三只小猪");
        keepDownload(3, "龟兔赛跑");
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.ll_mine);
        click(main, R.id.ll_down);
        DownloadActivity downloads = next(main, DownloadActivity.class);
        assertTrue(AppHost.waitFor(() -> rows(downloads, R.id.rcv_played) == 3));
        return downloads;
    }

    @Test
    public void aDeletedDownloadLeavesTheQueueOnWhatPlays() throws Exception {
        DownloadActivity downloads = openThreeDownloads();
        VideoPlayManage player = VideoPlayManage.getInstens();
        // The header play button queues all three stories and starts with "小红帽".
        click(downloads, R.id.iv_play);
        assertEquals("小红帽", player.getNowsong().getSongName());

        // the one playing goes: the next plays, each entry is removed once
        clickIn(rowWith(downloads, R.id.rcv_played, "小红帽"), R.id.iv_more);
        // Deleting the story that is playing removes it from the list and from the queue, three
        // entries down to two, and playback moves on to "三只小猪".
        clickInPopup(R.id.ll_delete);
        assertEquals(2, rows(downloads, R.id.rcv_played));
        assertTrue(shows(downloads, "三只小猪") && shows(downloads, "龟兔赛跑"));
        assertEquals(2, player.getUrls().size());
        assertEquals("三只小猪", player.getNowsong().getSongName());
        assertTrue(player.isPlay());

        // one played alone and deleted: playing stops
        clickIn(rowWith(downloads, R.id.rcv_played, "龟兔赛跑"), R.id.iv_play);
        assertEquals("龟兔赛跑", player.getNowsong().getSongName());
        clickIn(rowWith(downloads, R.id.rcv_played, "龟兔赛跑"), R.id.iv_more);
        clickInPopup(R.id.ll_delete);
        assertFalse(player.isPlay());
        assertEquals(1, rows(downloads, R.id.rcv_played));
        // Of ids 1 to 3, only "三只小猪" is left, and the count shows that each delete also removed
        // its stored row.
        assertEquals(1, DataSupport.findAll(DownStory.class).size());
    }

    @Test
    public void allChosenButOneUntickedGo() throws Exception {
        DownloadActivity downloads = openThreeDownloads();
        click(downloads, R.id.iv_menu);
        // Select-all, then unticking "小红帽", leaves two stories chosen. Confirming deletes those
        // two, so only "小红帽" stays.
        click(downloads, R.id.cb_selectAll);
        clickIn(rowWith(downloads, R.id.rcv_played, "小红帽"), R.id.iv_select);
        click(downloads, R.id.tv_delete);
        clickInDialog(R.id.tv_sure);
        assertEquals(1, rows(downloads, R.id.rcv_played));
        assertTrue(shows(downloads, "小红帽"));
    }

    @Test
    public void chosenDownloadsGoWithTheirFilesAndAPausedOneGoesOn() throws Exception {
        DownloadActivity downloads = openThreeDownloads();
        // "小红帽" is paused and resumed first, so the deletes below happen while it is playing.
        pauseAndGoOn(downloads, R.id.rcv_played, "小红帽");

        click(downloads, R.id.iv_menu);
        clickIn(rowWith(downloads, R.id.rcv_played, "三只小猪"), R.id.iv_select);
        clickIn(rowWith(downloads, R.id.rcv_played, "龟兔赛跑"), R.id.iv_select);
        click(downloads, R.id.tv_delete);
        clickInDialog(R.id.tv_sure);
        assertEquals(1, rows(downloads, R.id.rcv_played));
        assertEquals(1, DataSupport.findAll(DownStory.class).size());
        // Files are named by story id, so 2.mp3 and 3.mp3 belong to the two deleted stories.
        assertFalse(new File(FileManager.getDownloadFile(), "2.mp3").exists() || new File(FileManager.getDownloadFile(), "3.mp3").exists());

        // iv_topRight, once confirmed, clears every download: the remaining row and its 1.mp3
        // file, even though that story was playing.
        click(downloads, R.id.iv_topRight);
        clickInDialog(R.id.tv_sure);
        assertTrue(DataSupport.findAll(DownStory.class).isEmpty());
        assertFalse(new File(FileManager.getDownloadFile(), "1.mp3").exists());
    }
}
