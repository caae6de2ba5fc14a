package com.dortator.pandastory.mvp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.DownStory;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.mvp.mine.download.DownloadActivity;
import com.dortator.pandastory.mvp.mine.recently_played.RecentlyPlayedActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.litepal.crud.DataSupport;

/**
 * DL1 to DL3: downloading a story once, my downloads, and what I played in the last seven days.
 */
public class DownloadTest extends JobTest {

    private static void openShareMenu(PlaySongActivity play) {
        assertTrue(AppHost.waitFor(() -> play.findViewById(R.id.iv_share).performClick()
                && latestPopup().getContentView().findViewById(R.id.ll_add_sing) != null));
    }

    @Test
    public void aStoryIsDownloadedOnceAndListedAmongMyDownloads() {
        AppHost.logIn(2);
        grantPermissions();
        MainActivity main = AppHost.launch(MainActivity.class, null);
        Bundle bundle = new Bundle();
        bundle.putString("proid", "12");
        PlaySongActivity play = AppHost.launch(PlaySongActivity.class, new Intent().putExtra("bundle", bundle));
        assertTrue(AppHost.waitFor(() -> shows(play, "恐龙去哪了")));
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
}
