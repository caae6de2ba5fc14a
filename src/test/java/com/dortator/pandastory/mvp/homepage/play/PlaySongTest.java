/*
 * Exercises the player page reached from the first row of the home feed through openNewestStory,
 * which returns only once both the story title and its author show. The tests follow playback
 * through the shared VideoPlayManage instance and the playnum requests. Play history is read
 * through LitePal's DataSupport as PlayingList rows. Comments, likes, follows, the other-works tab
 * and the telling-it-too recording are checked as well. Most tests log in before opening the page,
 * while the comment test first opens it logged out to see the login screen come up.
 */
package com.dortator.pandastory.mvp.homepage.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.homepage.play.playsong.PlaySongActivity;
import com.dortator.pandastory.mvp.homepage.play.playsong.fregment.TabFragment3;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.mvp.speak.tospeack.ToSpeackActivity;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.dortator.pandastory.videoplay.servic.MusicService;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.Test;
import org.litepal.crud.DataSupport;

/**
 * The player page from the home feed, playing through the queue (play counts and
 * history kept), comments, likes and follows, telling the story too.
 */
public class PlaySongTest extends JobTest {

    /** The player page of the newest story, opened from its row on the home feed. */
    private PlaySongActivity openNewestStory() {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        assertTrue(AppHost.waitFor(() -> shows(main, "恐龙去哪了")));
        clickIn(row(main, R.id.rl_list, 0), R.id.ll_allll);
        PlaySongActivity play = next(main, PlaySongActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(play, "恐龙去哪了") && shows(play, "熊猫妈妈")));
        return play;
    }

    @Test
    public void theStoryPlaysAndTheQueueMovesOnCountingPlaysAndKeepingHistory() {
        AppHost.logIn(2);
        PlaySongActivity play = openNewestStory();
        assertTrue(AppHost.waitFor(() -> VideoPlayManage.getInstens().isPlay()));
        assertEquals("恐龙去哪了", VideoPlayManage.getInstens().getNowsong().getSongName());
        // Starting a story records a play: the playnum request names story 12, the one behind the
        // feed's first row.
        assertEquals("12", server.lastRequest("index/pro/playnum").get("id").getAsString());

        click(play, R.id.iv_play);
        assertFalse(VideoPlayManage.getInstens().isPlay());
        click(play, R.id.iv_play);
        assertTrue(AppHost.waitFor(() -> VideoPlayManage.getInstens().isPlay()));

        click(play, R.id.iv_next);
        assertTrue(AppHost.waitFor(() -> VideoPlayManage.getInstens().isPlay() && shows(play, "宇宙有多大")));
        // Moving on counts a play for story 11, and the history gains it as its second entry, so
        // entries are kept in playing order.
        assertEquals("11", server.lastRequest("index/pro/playnum").get("id").getAsString());
        List<PlayingList> history = DataSupport.findAll(PlayingList.class);
        assertEquals(2, history.size());
        assertEquals("宇宙有多大", history.get(1).getSongName());

        click(play, R.id.iv_last);
        assertTrue(AppHost.waitFor(() -> shows(play, "恐龙去哪了")));
        // Going back to a story already in the history adds no entry: the count stays at 2.
        assertEquals(2, DataSupport.findAll(PlayingList.class).size());
    }

    @Test
    public void theAuthorsOtherWorksAreListed() {
        PlaySongActivity play = openNewestStory();
        clickText(play, "其他作品");
        // The tab must list both expected works and leave out a third title, not show every story.
        assertTrue(AppHost.waitFor(() -> shows(play, "丑小鸭") && shows(play, "神笔马良")));
        assertFalse(shows(play, "三只小猪"));
    }

    @Test
    public void commentsNeedALoginAreNotSentEmptyAndShowOnceSent() {
        PlaySongActivity play = openNewestStory();
        click(play, R.id.ll_comment);
        // Without a login the comment tap opens LoginActivity instead of the comment box.
        next(play, LoginActivity.class);

        AppHost.logIn(2);
        PlaySongActivity again = openNewestStory();
        // the user taps with a finger, so nothing in the new box takes focus by itself
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        click(again, R.id.ll_comment);
        // the keyboard comes up for the comment
        InputMethodManager keyboard = (InputMethodManager) again.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(AppHost.waitFor(() -> shadowOf(keyboard).isSoftInputVisible()));
        // An empty box sends nothing, so no news/comment/save request may be recorded.
        clickInDialog(R.id.bt_send);
        assertEquals(null, server.lastRequest("news/comment/save"));

        ((TextView) AppHost.dialogView(R.id.et_messag)).setText("恐龙真酷");
        clickInDialog(R.id.bt_send);
        assertTrue(AppHost.waitFor(() -> shows(again, "恐龙真酷")));
        // The saved comment is tied to story 12, the one on the page.
        assertEquals("12", server.lastRequest("news/comment/save").get("proId").getAsString());
    }

    @Test
    public void tellingItTooOpensTheRecordingWithTheStorysScript() {
        AppHost.logIn(2);
        PlaySongActivity play = openNewestStory();
        click(play, R.id.ll_speak);
        // peekNextStartedActivity leaves the started intent in place, so next can still read it
        // afterwards.
        assertTrue(AppHost.waitFor(() -> org.robolectric.Shadows.shadowOf(play).peekNextStartedActivity() != null));
        ToSpeackActivity speak = next(play, ToSpeackActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(speak, "小猫钓鱼")));
    }

    @Test
    public void aLikeAndAFollowReachTheServer() {
        AppHost.logIn(5);
        PlaySongActivity play = openNewestStory();
        click(play, R.id.ll_like);
        // The story at index 11 of the stories table must gain member 5 in its thumbs, and member
        // 5's follows must then hold member 1.
        assertTrue(AppHost.waitFor(() -> backend.table("stories").get(11).getAsJsonObject().getAsJsonArray("thumbs").toString().contains("5")));

        click(play, R.id.iv_attention);
        assertTrue(AppHost.waitFor(() -> backend.member(5).getAsJsonArray("follows").toString().contains("1")));
    }

    @Test
    public void reopeningThePlayingStoryKeepsItPlayingAndTheNextStoryBringsItsOwnComments() {
        // One comment is seeded for story 12 and one for story 11, so moving to the next story
        // must swap the shown comment for the other.
        backend.table("comments").add(new JsonParser().parse(
                "{\"commentId\":9,\"proId\":12,\"memberId\":2,\"content\":\"恐龙好大\",\"time\":\"2018-09-09 10:00:00\",\"thumbs\":[]}"));
        backend.table("comments").add(new JsonParser().parse(
                "{\"commentId\":10,\"proId\":11,\"memberId\":2,\"content\":\"宇宙好大\",\"time\":\"2018-09-09 10:00:00\",\"thumbs\":[]}"));
        PlaySongActivity play = openNewestStory();
        // Playback must pass position 3000 before the page is finished, so the check after
        // reopening shows the position was not reset.
        assertTrue(AppHost.waitFor(() -> MusicService.mp.getCurrentPosition() > 3000));
        play.finish();
        PlaySongActivity again = openNewestStory();
        assertTrue(MusicService.mp.getCurrentPosition() > 3000);
        assertTrue(AppHost.waitFor(() -> shows(again, "恐龙好大")));

        click(again, R.id.iv_next);
        assertTrue(AppHost.waitFor(() -> shows(again, "宇宙好大")));
        assertFalse(shows(again, "恐龙好大"));
    }

    @Test
    public void aLikeOfAnotherWorkLightsThatWork() {
        AppHost.logIn(5);
        PlaySongActivity play = openNewestStory();
        clickText(play, "其他作品");
        RecyclerView works = listOf(play, TabFragment3.class);
        // Waiting for both rows makes sure the list has loaded before the like counts are read.
        assertTrue(AppHost.waitFor(() -> rows(works) == 2));
        String first = likes(works, 0);
        String second = likes(works, 1);
        // Only the second work is liked: the first count must stay the same and the second rise by
        // exactly 1, for example from 7 to 8.
        clickIn(works.getLayoutManager().findViewByPosition(1), R.id.ll_praise);
        assertTrue(AppHost.waitFor(() -> server.lastRequest("news/storythumb/save") != null));
        assertEquals(first, likes(works, 0));
        assertEquals(Integer.parseInt(second) + 1, Integer.parseInt(likes(works, 1)));
    }

    private static String likes(RecyclerView works, int position) {
        // idle lets the list rebind after a like before the count text is read.
        AppHost.idle();
        return ((TextView) works.getLayoutManager().findViewByPosition(position).findViewById(R.id.praise_num)).getText().toString();
    }
}
