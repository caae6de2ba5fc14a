package com.dortator.pandastory.mvp.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * H6, H7: the star column, playing all of a star's stories, a star's page and following it.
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
        clickIn(row(stars, R.id.rcv_list, 0), R.id.iv_play);
        assertTrue(AppHost.waitFor(() -> dialogShows("是否替换现有播放列表？")));
        clickInDialog(R.id.tv_sure);
        assertTrue(AppHost.waitFor(() -> VideoPlayManage.getInstens().isPlay()));
        assertEquals(3, VideoPlayManage.getInstens().getUrls().size());
        assertEquals("童话明星", VideoPlayManage.getInstens().getNowsong().getUserName());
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
        next(star, LoginActivity.class);

        AppHost.logIn(5);
        stars = openStars();
        clickIn(row(stars, R.id.rcv_list, 0), R.id.ll_item);
        StarParticularsActivity again = next(stars, StarParticularsActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(again, "三只小猪")));
        click(again, R.id.iv_attention);
        assertTrue(AppHost.waitFor(() -> backend.member(5).getAsJsonArray("follows").toString().contains("3")));
    }
}
