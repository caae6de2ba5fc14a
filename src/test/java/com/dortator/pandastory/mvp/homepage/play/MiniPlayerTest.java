/*
 * Checks the mini-player popup that the home screen shows once a story has been started and its
 * player page finished. Every test starts a story and finishes the player activity, brings
 * MainActivity back with comeBack, and reads the mini-player from the latest popup's content view.
 * Playback state is read from the shared VideoPlayManage instance. Each test keeps the mini view
 * from before the queue popup opens and reads its text views again after each queue tap, so that
 * view must keep showing while queue popups open over it.
 */
package com.dortator.pandastory.mvp.homepage.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.homepage.like.LikeActivity;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;

import org.junit.Test;

/**
 * The mini-player the home screen shows while a story plays, and its play queue.
 */
public class MiniPlayerTest extends JobTest {

    @Test
    public void theMiniPlayerPausesOpensTheStoryAndShowsTheQueue() {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        assertTrue(AppHost.waitFor(() -> shows(main, "恐龙去哪了")));
        clickIn(row(main, R.id.rl_list, 0), R.id.ll_allll);
        PlaySongActivity story = next(main, PlaySongActivity.class);
        // The test waits for playback before finishing the page, then expects the popup to appear
        // once the home screen is back.
        assertTrue(AppHost.waitFor(() -> VideoPlayManage.getInstens().isPlay()));
        story.finish();

        AppHost.comeBack(main);
        assertTrue(AppHost.waitFor(() -> latestPopup() != null && latestPopup().isShowing()));
        View mini = latestPopup().getContentView();
        assertEquals("恐龙去哪了", ((TextView) mini.findViewById(R.id.tv_musicName)).getText().toString());

        // Each tap on iv_play is checked right away with no wait, so the toggle of the shared
        // player must take effect within the click.
        clickInPopup(R.id.iv_play);
        assertFalse(VideoPlayManage.getInstens().isPlay());
        clickInPopup(R.id.iv_play);
        assertTrue(VideoPlayManage.getInstens().isPlay());

        clickInPopup(R.id.iv_music_list);
        RecyclerView queue = (RecyclerView) popupView(R.id.rv_listen_sing);
        AppHost.idle();
        // The queue popup must list 12 rows; tapping row 1 then has to change the mini-player's
        // title and author without reopening it.
        assertEquals(12, queue.getAdapter().getItemCount());
        // another story of the queue plays: the mini-player names it and its author
        clickIn(queue.getLayoutManager().findViewByPosition(1), R.id.search_block);
        assertEquals("宇宙有多大", ((TextView) mini.findViewById(R.id.tv_musicName)).getText().toString());
        assertEquals("科普爸爸", ((TextView) mini.findViewById(R.id.tv_musicUser)).getText().toString());

        // ll_all opens the full player page on the story the mini-player shows now, not the one
        // first started from the feed.
        clickIn(mini, R.id.ll_all);
        PlaySongActivity play = next(main, PlaySongActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(play, "宇宙有多大")));
    }

    /** Opens the mini-player's queue and taps that view in the row. */
    private static void inQueue(View mini, int position, int viewId) {
        // The queue popup is opened afresh on every call; scrollToPosition and idle make sure the
        // row exists before findViewByPosition, which returns null for rows not laid out.
        mini.findViewById(R.id.iv_music_list).performClick();
        RecyclerView queue = (RecyclerView) popupView(R.id.rv_listen_sing);
        queue.scrollToPosition(position);
        AppHost.idle();
        clickIn(queue.getLayoutManager().findViewByPosition(position), viewId);
    }

    @Test
    public void aDeletedQueueRowKeepsTheStoryThatPlays() {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        assertTrue(AppHost.waitFor(() -> shows(main, "恐龙去哪了")));
        clickIn(row(main, R.id.rl_list, 0), R.id.ll_allll);
        next(main, PlaySongActivity.class).finish();
        AppHost.comeBack(main);
        assertTrue(AppHost.waitFor(() -> latestPopup() != null && latestPopup().isShowing()));
        View mini = latestPopup().getContentView();
        VideoPlayManage player = VideoPlayManage.getInstens();

        // Row 1 is made current first, so deleting row 0 removes a story that is not playing: the
        // queue drops from 12 to 11 and the playing story and its title stay.
        inQueue(mini, 1, R.id.search_block);
        inQueue(mini, 0, R.id.iv_delete);
        assertEquals(11, player.getUrls().size());
        assertEquals("宇宙有多大", player.getNowsong().getSongName());
        assertEquals("宇宙有多大", ((TextView) mini.findViewById(R.id.tv_musicName)).getText().toString());

        // the last row goes while it plays: the one before it plays
        inQueue(mini, 10, R.id.search_block);
        // With 11 rows left, position 10 is the last; the name at index 9 is read before the
        // delete so the playing story can be compared once the queue has shrunk to 10.
        String before = player.getUrls().get(9).getSongName();
        inQueue(mini, 10, R.id.iv_delete);
        assertEquals(10, player.getUrls().size());
        assertEquals(before, player.getNowsong().getSongName());
        assertTrue(player.isPlay());
    }

    @Test
    public void theOnlyStoryOfTheQueuePlaysFromItsRow() {
        // The story here is played from member 1's like list; tapping queue row 0 must leave it at
        // index 0 and still playing, and ll_all must then open its page.
        AppHost.logIn(1);
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.ll_you_like);
        LikeActivity like = next(main, LikeActivity.class);
        clickIn(rowWith(like, R.id.rcv_list, "小红帽"), R.id.iv_play);
        like.finish();
        AppHost.comeBack(main);
        assertTrue(AppHost.waitFor(() -> latestPopup() != null && latestPopup().isShowing()));
        View mini = latestPopup().getContentView();

        inQueue(mini, 0, R.id.search_block);
        assertEquals(0, VideoPlayManage.getInstens().getNowPossitin());
        assertTrue(VideoPlayManage.getInstens().isPlay());
        clickIn(mini, R.id.ll_all);
        PlaySongActivity play = next(main, PlaySongActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(play, "小红帽")));
    }
}
