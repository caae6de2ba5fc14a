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
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;

import org.junit.Test;

/**
 * H2: the mini-player the home screen shows while a story plays, and its play queue.
 */
public class MiniPlayerTest extends JobTest {

    @Test
    public void theMiniPlayerPausesOpensTheStoryAndShowsTheQueue() {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        assertTrue(AppHost.waitFor(() -> shows(main, "恐龙去哪了")));
        clickIn(row(main, R.id.rl_list, 0), R.id.ll_allll);
        PlaySongActivity story = next(main, PlaySongActivity.class);
        assertTrue(AppHost.waitFor(() -> VideoPlayManage.getInstens().isPlay()));
        story.finish();

        AppHost.comeBack(main);
        assertTrue(AppHost.waitFor(() -> latestPopup() != null && latestPopup().isShowing()));
        View mini = latestPopup().getContentView();
        assertEquals("恐龙去哪了", ((TextView) mini.findViewById(R.id.tv_musicName)).getText().toString());

        clickInPopup(R.id.iv_play);
        assertFalse(VideoPlayManage.getInstens().isPlay());
        clickInPopup(R.id.iv_play);
        assertTrue(VideoPlayManage.getInstens().isPlay());

        clickInPopup(R.id.iv_music_list);
        RecyclerView queue = (RecyclerView) popupView(R.id.rv_listen_sing);
        AppHost.idle();
        assertEquals(12, queue.getAdapter().getItemCount());
        // another story of the queue plays: the mini-player names it and its author
        clickIn(queue.getLayoutManager().findViewByPosition(1), R.id.search_block);
        assertEquals("宇宙有多大", ((TextView) mini.findViewById(R.id.tv_musicName)).getText().toString());
        assertEquals("科普爸爸", ((TextView) mini.findViewById(R.id.tv_musicUser)).getText().toString());

        clickIn(mini, R.id.ll_all);
        PlaySongActivity play = next(main, PlaySongActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(play, "宇宙有多大")));
    }
}
