package com.dortator.pandastory.mvp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * DL1 to DL3: downloading a story once, my downloads, and what I played in the last seven days.
 */
public class DownloadTest extends JobTest {

    private static void openShareMenu(PlaySongActivity play) {
        assertTrue(AppHost.waitFor(() -> play.findViewById(R.id.iv_share).performClick()
                && latestPopup().getContentView().findViewById(R.id.ll_add_sing) != null));
    }

    /** The player page of the newest story. */
    private static PlaySongActivity openNewestStory() {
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
        MainActivity main = AppHost.launch(MainActivity.class, null);
        PlaySongActivity play = openNewestStory();
        openShareMenu(play);
        clickInPopup(R.id.ll_add_sing);
        assertTrue(AppHost.waitFor(() -> DataSupport.findAll(DownStory.class).size() == 1));
        DownStory kept = DataSupport.findAll(DownStory.class).get(0);
        assertTrue(new File(kept.getLocalUrl()).length() > 1000);
        assertEquals("恐龙去哪了", kept.getStoryName());

        openShareMenu(play);
        clickInPopup(R.id.ll_add_sing);
        assertEquals("已下载", toast());
        assertEquals(1, DataSupport.findAll(DownStory.class).size());

        click(main, R.id.ll_mine);
        click(main, R.id.ll_down);
        DownloadActivity downloads = next(main, DownloadActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(downloads, "恐龙去哪了")));
    }

    @Test
    public void onMobileDataAStoryDownloadsOnlyOnceTheSettingAllowsIt() {
        AppHost.logIn(2);
        grantPermissions();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = AppHost.launch(MainActivity.class, null);
        PlaySongActivity play = openNewestStory();
        openShareMenu(play);
        clickInPopup(R.id.ll_add_sing);
        assertEquals("仅在WiFi下下载", toast());
        assertEquals(0, DataSupport.findAll(DownStory.class).size());

        click(main, R.id.ll_mine);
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
        assertEquals(1, DataSupport.findAll(PlayingList.class).size());
    }

    /** A story downloaded earlier, as a download leaves it. */
    private static void keepDownload(long id, String name) throws Exception {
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

    @Test
    public void aDeletedDownloadLeavesTheQueueOnWhatPlays() throws Exception {
        AppHost.logIn(2);
        keepDownload(1, "小红帽");
        keepDownload(2, "三只小猪");
        keepDownload(3, "龟兔赛跑");
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.ll_mine);
        click(main, R.id.ll_down);
        DownloadActivity downloads = next(main, DownloadActivity.class);
        assertTrue(AppHost.waitFor(() -> rows(downloads, R.id.rcv_played) == 3));
        VideoPlayManage player = VideoPlayManage.getInstens();
        click(downloads, R.id.iv_play);
        assertEquals("小红帽", player.getNowsong().getSongName());

        // the one playing goes: the next plays, each entry is removed once
        clickIn(rowWith(downloads, R.id.rcv_played, "小红帽"), R.id.iv_more);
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
        assertEquals(1, DataSupport.findAll(DownStory.class).size());
    }
}
