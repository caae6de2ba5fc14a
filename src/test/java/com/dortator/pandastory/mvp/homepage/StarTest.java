/*
 * Covers the star column and a star's page. openStars launches MainActivity, opens the star list
 * and waits for two stars. Playing a star's row asks in a dialog whether to replace the queue, and
 * the result is read from the VideoPlayManage singleton. A star's page pages its stories, opens an
 * add-to-list popup and follows the star once someone is logged in. Follows and additions to a
 * list are checked in the backend tables and the last requests sent.
 */
package com.dortator.pandastory.mvp.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.homepage.star.StarActivity;
import com.dortator.pandastory.mvp.homepage.starparticulars.StarParticularsActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;

import org.junit.Test;

/**
 * The star column, playing all of a star's stories, a star's page and following it.
 */
public class StarTest extends JobTest {

    private StarActivity openStars() {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.ll_star);
        StarActivity stars = next(main, StarActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(stars, "童话明星") && shows(stars, "科普爸爸")));
        return stars;
    }

    @Test
    public void playingAllOfAStarReplacesTheQueueWithTheStarsStories() {
        StarActivity stars = openStars();
        // Confirmed, the queue becomes the first star's three stories, and the current song is
        // credited to that star.
        clickIn(row(stars, R.id.rcv_list, 0), R.id.iv_play);
        assertTrue(AppHost.waitFor(() -> dialogShows("是否替换现有播放列表？")));
        clickInDialog(R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> VideoPlayManage.getInstens().isPlay()));
        assertEquals(3, VideoPlayManage.getInstens().getUrls().size());
        assertEquals("童话明星", VideoPlayManage.getInstens().getNowsong().getUserName());

        // another star played: only its row shows pause, and the first row's play asks again
        clickIn(row(stars, R.id.rcv_list, 1), R.id.iv_play);
        clickInDialog(R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> "科普爸爸".equals(VideoPlayManage.getInstens().getNowsong().getUserName())));
        AppHost.idle();
        // imageOf gives the icon's resource id, so only the playing star's row may show the pause
        // icon.
        assertEquals(R.mipmap.player, imageOf(row(stars, R.id.rcv_list, 0).findViewById(R.id.iv_play)));
        assertEquals(R.mipmap.pause, imageOf(row(stars, R.id.rcv_list, 1).findViewById(R.id.iv_play)));
        // The tap on the first row does not switch at once: the second star keeps playing while
        // the replace dialog is shown again.
        clickIn(row(stars, R.id.rcv_list, 0), R.id.iv_play);
        assertTrue(VideoPlayManage.getInstens().isPlay());
        assertTrue(AppHost.waitFor(() -> dialogShows("是否替换现有播放列表？")));
    }

    @Test
    public void aStoryOfAStarsSecondPageIsAddedToAListAsTapped() {
        // With these extra stories, the star's first page shows 10 rows and scrolling to the end
        // brings the total to 13.
        addCopies("stories", 1, 10, "proId", 13, "proName", "童话");
        AppHost.logIn(1);
        StarActivity stars = openStars();
        clickIn(row(stars, R.id.rcv_list, 0), R.id.ll_item);
        StarParticularsActivity star = next(stars, StarParticularsActivity.class);
        assertTrue(AppHost.waitFor(() -> rows(star, R.id.rcv_comment) == 10));
        scrollToEnd(star, R.id.rcv_comment);
        assertTrue(AppHost.waitFor(() -> rows(star, R.id.rcv_comment) == 13));

        ((RecyclerView) star.findViewById(R.id.rcv_comment)).scrollToPosition(0);
        // Once the second page has loaded, the tapped row must still send its own story. The
        // productionId sent, taken minus 1 as the stories-table index, must name the same story as
        // the row.
        View second = row(star, R.id.rcv_comment, 1);
        String name = ((TextView) second.findViewById(R.id.tv_name)).getText().toString();
        clickIn(second, R.id.iv_play_setting);
        clickInPopup(R.id.ll_add_sing);
        RecyclerView lists = (RecyclerView) popupView(R.id.rv_listen_sing);
        // The add item opens a second popup listing the user's lists; idle lets it lay out so its
        // first row exists before it is tapped.
        AppHost.idle();
        clickIn(lists.getLayoutManager().findViewByPosition(0), R.id.search_block);
        assertTrue(AppHost.waitFor(() -> server.lastRequest("index/muzikland/storyadd") != null));
        int proId = server.lastRequest("index/muzikland/storyadd").get("productionId").getAsInt();
        assertEquals(name, backend.table("stories").get(proId - 1).getAsJsonObject().get("proName").getAsString());
    }

    @Test
    public void aStarsPageShowsItsStoriesAndIntroAndIsFollowedOnceLoggedIn() {
        StarActivity stars = openStars();
        clickIn(row(stars, R.id.rcv_list, 0), R.id.ll_item);
        StarParticularsActivity star = next(stars, StarParticularsActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(star, "三只小猪")));
        clickText(star, "简介");
        assertTrue(AppHost.waitFor(() -> shows(star, "著名童话讲述人，给孩子们讲了上百个故事。")));
        click(star, R.id.iv_attention);
        // Following while logged out opens the login screen.
        next(star, LoginActivity.class);

        AppHost.logIn(5);
        stars = openStars();
        clickIn(row(stars, R.id.rcv_list, 0), R.id.ll_item);
        StarParticularsActivity again = next(stars, StarParticularsActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(again, "三只小猪")));
        click(again, R.id.iv_attention);
        // Logged in as member 5, following adds star 3 to member 5's follows.
        assertTrue(AppHost.waitFor(() -> backend.member(5).getAsJsonArray("follows").toString().contains("3")));
    }
}
