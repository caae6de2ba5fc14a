/*
 * Walks the dynamic tab, another user's page, their fans, a chat and the gift ranking.
 * openDynamicTab launches MainActivity, switches to the tab and waits for the first feed. Tests
 * then move its ViewPager to the other feeds and check the requests sent. Follows are checked in
 * member 5's follows array in the backend. Gift rows are added to the backend's gifts table before
 * the ranking asks for them, and the ranking's paging is driven with pull() and read from the page
 * number of the last dynamic/usergifts request.
 */
package com.dortator.pandastory.mvp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.about_login.login.LoginActivity;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.mvp.message.chat.ChatActivity;

import org.junit.Test;

/**
 * The dynamic tab's three feeds, another user's page, their fans and the gift ranking.
 */
public class SocialTest extends JobTest {

    private MainActivity openDynamicTab() {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.ll_dynamic);
        // Waiting for a story as well as the tab title makes sure the first feed's reply has
        // arrived before a test switches pages.
        assertTrue(AppHost.waitFor(() -> shows(main, "热门") && shows(main, "小红帽")));
        return main;
    }

    /**
     * In these tests index 1 sends dynamic/focus and index 2 sends dynamic/nearby. Passing false
     * skips the animation, and idle() runs the queued work so the page's load starts.
     */
    private static void showFeed(MainActivity main, int page) {
        ((ViewPager) main.findViewById(R.id.dynamic_viewpager)).setCurrentItem(page, false);
        AppHost.idle();
    }

    @Test
    public void theFollowingFeedAsksForALogin() {
        MainActivity main = openDynamicTab();
        // Logged out, the following feed shows a login prompt instead of stories, and tapping it
        // opens LoginActivity.
        showFeed(main, 1);
        assertTrue(AppHost.waitFor(() -> shows(main, "登录")));
        clickText(main, "登录");
        next(main, LoginActivity.class);
    }

    @Test
    public void theFollowingAndNearbyFeedsShowTheirStories() {
        AppHost.logIn(5);
        // Permissions and a faked position let the nearby feed send coordinates; the longitude
        // sent must be the one set here.
        grantPermissions();
        phoneAt(39.91, 116.41);

        MainActivity main = openDynamicTab();
        showFeed(main, 1);
        assertTrue(AppHost.waitFor(() -> server.lastRequest("dynamic/focus") != null && shows(main, "三只小猪")));
        showFeed(main, 2);
        assertTrue(AppHost.waitFor(() -> server.lastRequest("dynamic/nearby") != null));
        assertEquals("116.41", server.lastRequest("dynamic/nearby").get("longitude").getAsString());
    }

    @Test
    public void anotherUsersPageIsFollowedMessagedAndShowsTheirFansAndGifts() {
        AppHost.logIn(5);
        MainActivity main = openDynamicTab();
        clickText(main, "故事大王");
        UserParticularsActivity user = next(main, UserParticularsActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(user, "故事大王") && shows(user, "讲故事的人")));
        assertFalse(user.findViewById(R.id.iv_vip).isShown());

        click(user, R.id.tv_attention);
        // Following adds user 2 to member 5's follows. The check is a substring test on the
        // array's JSON text.
        assertTrue(AppHost.waitFor(() -> backend.member(5).getAsJsonArray("follows").toString().contains("2")));

        click(user, R.id.tv_fans);
        FansActivity fans = next(user, FansActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(fans, "熊猫妈妈") && shows(fans, "小读者")));
        // I don't follow 熊猫妈妈 yet: her row offers to, and the tap follows her
        View mom = row(fans, R.id.rcv_list, 0);
        assertEquals("关注", ((TextView) mom.findViewById(R.id.tv_text)).getText().toString());
        // Tapping the row's follow area must add member 1 to member 5's follows.
        clickIn(mom, R.id.ll_concern);
        assertTrue(AppHost.waitFor(() -> backend.member(5).getAsJsonArray("follows").toString().contains("1")));

        click(user, R.id.tv_letter);
        ChatActivity chat = next(user, ChatActivity.class);
        // The test only checks that the chat screen starts.
        assertTrue(chat != null);

        // This gift from member 4 to user 2 is added before the ranking opens, so the ranking's
        // request finds it.
        backend.table("gifts").add(new com.google.gson.JsonParser().parse(
                "{\"id\":2,\"from\":4,\"to\":2,\"proId\":1,\"giftId\":3,\"count\":1,\"coins\":66,\"time\":\"2018-09-10 10:00:00\"}"));
        click(user, R.id.tv_gift_num);
        FansContributionActivity ranking = next(user, FansContributionActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(ranking, "科普爸爸")));
    }

    @Test
    public void theGiftRankingKeepsItsRowsWhenNoMoreCome() {
        // Two gifts to user 2, so the ranking should show exactly two rows.
        backend.table("gifts").add(new com.google.gson.JsonParser().parse(
                "{\"id\":2,\"from\":4,\"to\":2,\"proId\":1,\"giftId\":3,\"count\":1,\"coins\":66,\"time\":\"2018-09-10 10:00:00\"}"));
        backend.table("gifts").add(new com.google.gson.JsonParser().parse(
                "{\"id\":3,\"from\":3,\"to\":2,\"proId\":1,\"giftId\":3,\"count\":1,\"coins\":6,\"time\":\"2018-09-11 10:00:00\"}"));
        AppHost.logIn(5);
        MainActivity main = openDynamicTab();
        clickText(main, "故事大王");
        UserParticularsActivity user = next(main, UserParticularsActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(user, "讲故事的人")));
        click(user, R.id.tv_gift_num);
        FansContributionActivity ranking = next(user, FansContributionActivity.class);
        assertTrue(AppHost.waitFor(() -> rows(ranking, R.id.rcv_list) == 2));
        // A negative distance drags up to load more. Page 2 is asked for, its reply adds no rows,
        // and the two rows already shown must stay.
        pull((RecyclerView) ranking.findViewById(R.id.rcv_list), -300);
        assertEquals(2, server.lastRequest("dynamic/usergifts").get("page").getAsInt());
        assertEquals(2, rows(ranking, R.id.rcv_list));
        assertTrue(shows(ranking, "科普爸爸") && shows(ranking, "童话明星"));
        // refreshed, the ranking asks for more again
        pull((RecyclerView) ranking.findViewById(R.id.rcv_list), 300);
        // A pull down refreshes and resets paging to 1, so the next pull up asks for page 2 again
        // instead of having stopped for good.
        assertEquals(1, server.lastRequest("dynamic/usergifts").get("page").getAsInt());
        pull((RecyclerView) ranking.findViewById(R.id.rcv_list), -300);
        assertEquals(2, server.lastRequest("dynamic/usergifts").get("page").getAsInt());
    }
}
