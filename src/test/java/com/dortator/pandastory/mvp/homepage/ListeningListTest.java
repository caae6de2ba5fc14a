/*
 * Covers recommended and own listening lists. Own lists are reached by openMyLists, which logs in
 * member 1 and opens them from the Mine tab. Tests make, delete, rename and edit lists through the
 * screens and check the backend's muziklands table through list(id). Playback is checked on the
 * VideoPlayManage singleton, whose queue (getUrls) and current song show what a play action did.
 * The play-all button asks in a dialog whether to replace the queue, so tests confirm it with
 * tv_sure before waiting for playback.
 */
package com.dortator.pandastory.mvp.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.homepage.compile.CompileSingleActivity;
import com.dortator.pandastory.mvp.homepage.foundsingle.FoundSingleActivity;
import com.dortator.pandastory.mvp.homepage.singleparticulars.SingleParticularsActivity;
import com.dortator.pandastory.mvp.homepage.storylist.StoryListActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * Recommended and own listening lists, making and deleting one, its page, playing it,
 * renaming it and taking stories out of it.
 */
public class ListeningListTest extends JobTest {

    private FoundSingleActivity openMyLists() {
        AppHost.logIn(1);
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.ll_mine);
        click(main, R.id.ll_myHear);
        FoundSingleActivity lists = next(main, FoundSingleActivity.class);
        // Waiting for both of member 1's lists makes sure the reply has arrived before a test taps
        // a row.
        assertTrue(AppHost.waitFor(() -> shows(lists, "睡前故事") && shows(lists, "科学启蒙")));
        return lists;
    }

    private JsonObject list(long id) {
        // A linear scan by id; returns null when no list has the id, which the delete test uses to
        // see a list removed.
        for (int i = 0; i < backend.table("muziklands").size(); i++) {
            JsonObject ml = backend.table("muziklands").get(i).getAsJsonObject();
            if (ml.get("id").getAsLong() == id) {
                return ml;
            }
        }
        return null;
    }

    @Test
    public void recommendedListsOpenOnTheirStoriesAndPlayAll() {
        // Opened from ll_listen with nobody logged in, the screen shows recommended lists; 科学启蒙
        // appears only among member 1's own lists, so its absence shows which set loaded.
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.ll_listen);
        FoundSingleActivity lists = next(main, FoundSingleActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(lists, "经典童话") && shows(lists, "睡前故事")));
        assertFalse(shows(lists, "科学启蒙"));

        clickText(lists, "经典童话");
        SingleParticularsActivity detail = next(lists, SingleParticularsActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(detail, "丑小鸭") && shows(detail, "海的女儿")));
        click(detail, R.id.iv_play);
        assertTrue(AppHost.waitFor(() -> dialogShows("是否替换现有播放列表？")));
        clickInDialog(R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> VideoPlayManage.getInstens().isPlay()));
        // Confirmed, the queue is replaced by the list's four stories, and 卖火柴的小女孩 becomes the
        // current song.
        assertEquals(4, VideoPlayManage.getInstens().getUrls().size());
        assertEquals("卖火柴的小女孩", VideoPlayManage.getInstens().getNowsong().getSongName());
    }

    @Test
    public void aListIsMadeWithANameAndDeleted() {
        FoundSingleActivity lists = openMyLists();
        click(lists, R.id.iv_topRight_1);
        // Confirming with the name field left empty is refused with a toast.
        clickInDialog(R.id.tv_sure);
        assertEquals("歌单名称不能为空", toast());

        click(lists, R.id.iv_topRight_1);
        ((TextView) com.dortator.pandastory.AppHost.dialogView(R.id.et_content)).setText("周末听");
        clickInDialog(R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> shows(lists, "周末听")));
        // The add request for the new list carries status "1".
        assertEquals("1", server.lastRequest("index/muzikland/add").get("status").getAsString());

        // iv_topRight_2 enters edit mode with check boxes. Checking the first row and deleting
        // removes list 1 from the backend and from the screen.
        click(lists, R.id.iv_topRight_2);
        clickIn(row(lists, R.id.rcv_list, 0), R.id.iv_check);
        click(lists, R.id.tv_delete);
        assertTrue(AppHost.waitFor(() -> list(1) == null));
        assertTrue(AppHost.waitFor(() -> !shows(lists, "睡前故事")));
        // still editing: the rows left keep their check boxes
        assertTrue(row(lists, R.id.rcv_list, 0).findViewById(R.id.iv_check).isShown());
    }

    private static int plays(FoundSingleActivity lists, String name) {
        // Reads the row's play-count text as an int; Integer.parseInt throws if the text is not a
        // plain number.
        return Integer.parseInt(((TextView) rowWith(lists, R.id.rcv_list, name).findViewById(R.id.tv_play_count)).getText().toString());
    }

    @Test
    public void myListCountsAPlayWhenItStartsNotWhenItStops() {
        FoundSingleActivity lists = openMyLists();
        int before = plays(lists, "睡前故事");
        // The play is started, paused and then stopped by a second tap. Only the start may add to
        // the count, so the count must be exactly one more than before.
        clickIn(rowWith(lists, R.id.rcv_list, "睡前故事"), R.id.iv_play);
        assertTrue(AppHost.waitFor(() -> VideoPlayManage.getInstens().isPlay()));
        // paused from the mini-player, then stopped here
        VideoPlayManage.getInstens().playOrPause();
        clickIn(rowWith(lists, R.id.rcv_list, "睡前故事"), R.id.iv_play);
        click(lists, R.id.iv_topRight_2);
        assertEquals(before + 1, plays(lists, "睡前故事"));
    }

    @Test
    public void myListIsRenamedAndLosesTheStoriesTakenOut() {
        FoundSingleActivity lists = openMyLists();
        clickText(lists, "睡前故事");
        SingleParticularsActivity detail = next(lists, SingleParticularsActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(detail, "三只小猪")));

        click(detail, R.id.ll_compile);
        CompileSingleActivity compile = next(detail, CompileSingleActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(compile, "睡前故事")));
        click(compile, R.id.rl_name_all);
        ((TextView) AppHost.dialogView(R.id.et_content)).setText("晚安故事");
        clickInDialog(R.id.tv_sure);
        // The rename is checked in the backend's record for list 1, not on screen.
        assertTrue(AppHost.waitFor(() -> "晚安故事".equals(list(1).get("name").getAsString())));

        click(detail, R.id.ll_select);
        StoryListActivity stories = next(detail, StoryListActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(stories, "三只小猪")));
        // Deleting the checked second story must leave list 1 with two ids, none of which is 2.
        clickIn(row(stories, R.id.rcv_list, 1), R.id.iv_check);
        click(stories, R.id.tv_delete);
        assertTrue(AppHost.waitFor(() -> list(1).getAsJsonArray("proIds").size() == 2));
        assertFalse(list(1).getAsJsonArray("proIds").toString().contains("2"));
    }

    @Test
    public void aStoryTappedWhileTheListPlaysJoinsTheQueueAndPlayAllPlaysTheListAsItIsNow() {
        FoundSingleActivity lists = openMyLists();
        clickText(lists, "睡前故事");
        SingleParticularsActivity detail = next(lists, SingleParticularsActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(detail, "三只小猪")));
        click(detail, R.id.iv_play);
        clickInDialog(R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> VideoPlayManage.getInstens().isPlay()));
        // Play all starts from the list's first story. Tapping iv_play_one on another row while it
        // plays makes that story current without a dialog.
        assertEquals("龟兔赛跑", VideoPlayManage.getInstens().getNowsong().getSongName());
        clickIn(rowWith(detail, R.id.rcv_list, "三只小猪"), R.id.iv_play_one);
        assertEquals("三只小猪", VideoPlayManage.getInstens().getNowsong().getSongName());

        // stopped, two stories taken out, played all again: only the one left plays
        click(detail, R.id.iv_play);
        click(detail, R.id.ll_select);
        StoryListActivity stories = next(detail, StoryListActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(stories, "三只小猪")));
        clickIn(rowWith(stories, R.id.rcv_list, "小红帽"), R.id.iv_check);
        clickIn(rowWith(stories, R.id.rcv_list, "龟兔赛跑"), R.id.iv_check);
        click(stories, R.id.tv_delete);
        // Two of the three stories are taken out, so list 1 keeps one id.
        assertTrue(AppHost.waitFor(() -> list(1).getAsJsonArray("proIds").size() == 1));
        AppHost.comeBack(detail);
        // Coming back to the detail screen must reload it down to the one row left.
        assertTrue(AppHost.waitFor(() -> rows(detail, R.id.rcv_list) == 1));
        click(detail, R.id.iv_play);
        clickInDialog(R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> VideoPlayManage.getInstens().isPlay()));
        // Play all builds the queue from the list as it is now: one url, the story left.
        assertEquals(1, VideoPlayManage.getInstens().getUrls().size());
        assertEquals("三只小猪", VideoPlayManage.getInstens().getNowsong().getSongName());
    }
}
