/*
 * Exercises the home feed and the screens it opens: rank tabs, paging, likes, the banner,
 * categories and guess-you-like. openHome launches MainActivity and waits until a known story
 * shows. Each test then taps, scrolls or plays and checks the last request for an endpoint, rows
 * in the backend's stories table, texts on screen or the VideoPlayManage singleton's queue. Tests
 * that need a user call AppHost.logIn and launch a fresh MainActivity, so the feed is loaded again
 * as that user.
 */
package com.dortator.pandastory.mvp.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.homepage.classification.ClassificatinActivity;
import com.dortator.pandastory.mvp.homepage.classify.ClassifyActivity;
import com.dortator.pandastory.mvp.homepage.like.LikeActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.utils.web.WebActivity;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;
import com.youth.banner.Banner;

import java.util.List;

import org.junit.Test;

/**
 * The home feed and its tabs, likes and banner; categories and their works;
 * "guess you like".
 */
public class HomeTest extends JobTest {

    private MainActivity openHome() {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        assertTrue(AppHost.waitFor(() -> shows(main, "小红帽")));
        return main;
    }

    @Test
    public void theHomeTabsReorderTheFeed() throws InterruptedException {
        MainActivity main = openHome();
        // Each tab sends index/rank again with its own type: 2 for tv_fresh and 1 for tv_hot.
        click(main, R.id.tv_fresh);
        assertTrue(AppHost.waitFor(() -> server.lastRequest("index/rank") != null));
        assertEquals(2, server.lastRequest("index/rank").get("type").getAsInt());
        click(main, R.id.tv_hot);
        assertTrue(AppHost.waitFor(() -> server.lastRequest("index/rank").get("type").getAsInt() == 1));
        // indexOf returns -1 for a missing text, so the first clause keeps a missing story from
        // passing as coming first.
        assertTrue(AppHost.waitFor(() -> {
            List<String> texts = texts(main);
            return texts.indexOf("小红帽") >= 0 && texts.indexOf("小红帽") < texts.indexOf("恐龙去哪了");
        }));
        // reaching the feed's end asks for the next page; a page shorter than ten rows is the last
        NestedScrollView feed = (NestedScrollView) main.findViewById(R.id.rl_list).getParent().getParent();
        feed.scrollTo(0, feed.getChildAt(0).getHeight());
        assertTrue(AppHost.waitFor(() -> server.lastRequest("index/rank").get("page").getAsInt() == 2));
        // The sleep and idle let the page-2 reply land. Reaching the end again would ask for page
        // 3 if paging had not stopped, so the page must still be 2.
        Thread.sleep(500);
        AppHost.idle();
        feed.scrollTo(0, 0);
        feed.scrollTo(0, feed.getChildAt(0).getHeight());
        Thread.sleep(500);
        AppHost.idle();
        assertEquals(2, server.lastRequest("index/rank").get("page").getAsInt());
    }

    @Test
    public void aLikeNeedsALoginAndThenCounts() {
        MainActivity main = openHome();
        // Logged out, a like opens the login screen.
        clickIn(row(main, R.id.rl_list, 0), R.id.ll_praise);
        next(main, LoginActivity.class);

        AppHost.logIn(2);
        // Launched again after logIn, so the feed and its like buttons belong to user 2.
        main = openHome();
        View first = row(main, R.id.rl_list, 0);
        String story = ((android.widget.TextView) first.findViewById(R.id.tv_production_name)).getText().toString();
        clickIn(first, R.id.ll_praise);
        assertTrue(AppHost.waitFor(() -> server.lastRequest("news/storythumb/save") != null));
        long proId = server.lastRequest("news/storythumb/save").get("proId").getAsLong();
        // The test reads the stories table as ordered by id from 1, so proId - 1 is the row; proId
        // 3, for example, reads index 2.
        assertEquals(story, backend.table("stories").get((int) proId - 1).getAsJsonObject().get("proName").getAsString());
        assertTrue(backend.table("stories").get((int) proId - 1).getAsJsonObject().getAsJsonArray("thumbs").toString().contains("2"));
        // main is reassigned above, so a lambda cannot capture it; this effectively final copy can
        // be captured.
        MainActivity shown = main;
        assertTrue(AppHost.waitFor(() -> "1".contentEquals(((android.widget.TextView) row(shown, R.id.rl_list, 0).findViewById(R.id.praise_num)).getText())));
    }

    @Test
    public void aBannerWithALinkOpensItsPage() {
        MainActivity main = openHome();
        Banner banner = (Banner) main.findViewById(R.id.banner);
        // The banner's first child is its pager, and that pager's first child is the page whose
        // click opens WebActivity with the banner's link.
        View page = ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        page.performClick();
        WebActivity web = next(main, WebActivity.class);
        assertEquals("http://127.0.0.1/banner/1", shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_page)).getLastLoadedUrl());
    }

    @Test
    public void aCategoryListsItsWorks() {
        MainActivity main = openHome();
        click(main, R.id.iv_classify);
        ClassifyActivity classify = next(main, ClassifyActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(classify, "冒险之旅")));
        clickText(classify, "冒险之旅");
        ClassificatinActivity works = next(classify, ClassificatinActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(works, "小红帽")));
        assertTrue(shows(works, "皇帝的新装"));
        assertFalse(shows(works, "三只小猪"));
        assertEquals("subject", server.lastRequest("index/type/story").get("type").getAsString());
        // coming back from another screen shows the works once
        int shown = rows(works, R.id.rcv_list);
        // Coming back and settling lets any reload on resume finish; the row count must not grow
        // from the works being added twice.
        AppHost.comeBack(works);
        AppHost.settle();
        assertEquals(shown, rows(works, R.id.rcv_list));
    }

    @Test
    public void guessYouLikeNeedsALoginAndShowsOthersWorks() {
        MainActivity main = openHome();
        // Logged out, guess-you-like opens the login screen first.
        click(main, R.id.ll_you_like);
        next(main, LoginActivity.class);

        AppHost.logIn(1);
        main = openHome();
        click(main, R.id.ll_you_like);
        LikeActivity like = next(main, LikeActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(like, "小红帽")));
        assertFalse(shows(like, "丑小鸭"));
    }

    @Test
    public void aStoryPlayedFromGuessYouLikeWhileAnotherPlaysJoinsTheQueue() {
        AppHost.logIn(1);
        MainActivity main = openHome();
        click(main, R.id.ll_you_like);
        LikeActivity like = next(main, LikeActivity.class);
        clickIn(rowWith(like, R.id.rcv_list, "小红帽"), R.id.iv_play);
        assertTrue(AppHost.waitFor(() -> VideoPlayManage.getInstens().isPlay()));
        // Played while another story plays, the tap joins the queue rather than replacing it: the
        // tapped story is current and two urls are queued.
        clickIn(rowWith(like, R.id.rcv_list, "三只小猪"), R.id.iv_play);
        assertEquals("三只小猪", VideoPlayManage.getInstens().getNowsong().getSongName());
        assertEquals(2, VideoPlayManage.getInstens().getUrls().size());
    }
}
