/*
 * Covers the search entry screen and the results screen it opens. The search helper types words
 * into et_search and dispatches Enter, and every test that reaches the results screen starts its
 * search this way, as does the empty search that must stop at a toast. The entry screen shows
 * suggested words, live suggestions that follow text changes through index/search, and a history
 * of tapped words. The results screen sends index/search/synthesize, and its tabs' lists are
 * reached through tab and listOf.
 */
package com.dortator.pandastory.mvp.homepage.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.homepage.search.fragment.StoryFragment;
import com.dortator.pandastory.mvp.homepage.search.fragment.UserFragment;
import com.dortator.pandastory.mvp.main.MainActivity;
import com.dortator.pandastory.videoplay.manage.VideoPlayManage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The search entry (suggested words, live suggestions, no empty search) and the results.
 */
public class SearchTest extends JobTest {

    private static void search(Activity entry, String words) {
        EditText box = (EditText) entry.findViewById(R.id.et_search);
        box.setText(words);
        // Only the ACTION_DOWN event of Enter is dispatched, so the search has to start on the
        // key-down alone.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppHost.idle();
    }

    @Test
    public void aSearchShowsSuggestionsThenItsResults() {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.tv_search);
        SearchInActivity entry = next(main, SearchInActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(entry, "龟兔赛跑") && shows(entry, "科普")));

        search(entry, "");
        assertEquals("请输入搜索内容!", toast());

        ((EditText) entry.findViewById(R.id.et_search)).setText("小");
        // Typing 小 alone must show the ll_3 panel with at least one row in rl_dynamic, the live
        // suggestions.
        assertTrue(AppHost.waitFor(() -> entry.findViewById(R.id.ll_3).isShown() && rows(entry, R.id.rl_dynamic) > 0));
        // a word nothing matches takes the suggestions away
        ((EditText) entry.findViewById(R.id.et_search)).setText("小zz");
        assertTrue(AppHost.waitFor(() -> "小zz".equals(server.lastRequest("index/search").get("keyword").getAsString())));
        // Waiting for the request only proves it was sent; settle lets its empty answer reach the
        // views before the panel is checked hidden.
        AppHost.settle();
        assertFalse(entry.findViewById(R.id.ll_3).isShown());
        assertEquals(0, rows(entry, R.id.rl_dynamic));

        search(entry, "小");
        SearchActivity results = next(entry, SearchActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(results, "小红帽") && shows(results, "用户")));
        // The results screen sends its own request carrying the same keyword.
        assertEquals("小", server.lastRequest("index/search/synthesize").get("keyword").getAsString());
    }

    @Test
    public void aTappedWordIsKeptInTheHistoryOnceNewestFirst() {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.tv_search);
        SearchInActivity entry = next(main, SearchInActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(entry, "龟兔赛跑") && shows(entry, "科普")));
        // Three taps over two distinct words must leave two history rows, with 科普 in row 0 and the
        // last tapped word in the box.
        for (String word : new String[]{"龟兔赛跑", "科普", "龟兔赛跑"}) {
            // Each suggested word is found by a view tag equal to its text.
            entry.getWindow().getDecorView().findViewWithTag(word).performClick();
            AppHost.idle();
        }
        RecyclerView history = (RecyclerView) entry.findViewById(R.id.listView);
        assertEquals(2, history.getAdapter().getItemCount());
        List<String> newest = new ArrayList<>();
        AppHost.visibleTexts(row(entry, R.id.listView, 0), newest);
        assertTrue(newest.contains("科普"));
        assertEquals("龟兔赛跑", ((TextView) entry.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void aSearchWithNoResultShowsTheEmptyState() {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.tv_search);
        SearchInActivity entry = next(main, SearchInActivity.class);
        search(entry, "不存在的故事");
        SearchActivity results = next(entry, SearchActivity.class);
        assertTrue(AppHost.waitFor(() -> server.lastRequest("index/search/synthesize") != null));
        // ll_content is looked up on each poll and checked for null, since it may not exist until
        // the empty result arrives.
        assertTrue(AppHost.waitFor(() -> results.findViewById(R.id.ll_content) != null && results.findViewById(R.id.ll_content).isShown()));
    }

    private static SearchActivity results(String words) {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.tv_search);
        SearchInActivity entry = next(main, SearchInActivity.class);
        search(entry, words);
        return next(entry, SearchActivity.class);
    }

    /** The list of that result tab, once the tab is chosen. */
    private static RecyclerView tab(SearchActivity results, String title, Class<? extends Fragment> type) {
        clickText(results, title);
        return listOf(results, type);
    }

    @Test
    public void aFoundStoryIsAddedToAListening() {
        AppHost.logIn(1);
        SearchActivity results = results("小");
        RecyclerView stories = tab(results, "故事", StoryFragment.class);
        clickIn(rowWith(stories, "小红帽"), R.id.iv_play_setting);
        clickInPopup(R.id.ll_add_sing);
        RecyclerView lists = (RecyclerView) popupView(R.id.rv_listen_sing);
        AppHost.idle();
        // Row 1 of the listening popup is chosen; the add request must carry productionId 1 for
        // 小红帽, and the popup must close after the success toast.
        clickIn(lists.getLayoutManager().findViewByPosition(1), R.id.search_block);
        assertTrue(AppHost.waitFor(() -> server.lastRequest("index/muzikland/storyadd") != null));
        assertEquals("1", server.lastRequest("index/muzikland/storyadd").get("productionId").getAsString());
        assertEquals("加入成功!", toast());
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void aFoundUsersWorksPlayAndAnotherUsersReplaceThem() {
        // Renaming member 4 makes a second user match 大王, so the user tab holds two rows whose
        // works can replace each other in the player.
        backend.member(4).addProperty("nickname", "科普大王");
        SearchActivity results = results("大王");
        RecyclerView users = tab(results, "用户", UserFragment.class);
        clickIn(rowWith(users, "故事大王"), R.id.iv_play);
        assertTrue(AppHost.waitFor(() -> VideoPlayManage.getInstens().isPlay()));
        assertEquals("故事大王", VideoPlayManage.getInstens().getNowsong().getUserName());
        clickIn(rowWith(users, "科普大王"), R.id.iv_play);
        // The second user's play must replace the first user's song and keep playing.
        assertTrue(AppHost.waitFor(() -> "科普大王".equals(VideoPlayManage.getInstens().getNowsong().getUserName())));
        assertTrue(VideoPlayManage.getInstens().isPlay());
        // the same user's play icon pauses
        clickIn(rowWith(users, "科普大王"), R.id.iv_play);
        assertFalse(VideoPlayManage.getInstens().isPlay());
    }
}
