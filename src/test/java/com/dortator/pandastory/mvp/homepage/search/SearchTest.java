package com.dortator.pandastory.mvp.homepage.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * SR1, SR2: the search entry (suggested words, live suggestions, no empty search) and the results.
 */
public class SearchTest extends JobTest {

    private static void search(Activity entry, String words) {
        EditText box = (EditText) entry.findViewById(R.id.et_search);
        box.setText(words);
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
        assertTrue(AppHost.waitFor(() -> server.lastRequest("index/search") != null && shows(entry, "小红帽")));

        search(entry, "小");
        SearchActivity results = next(entry, SearchActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(results, "小红帽") && shows(results, "用户")));
        assertEquals("小", server.lastRequest("index/search/synthesize").get("keyword").getAsString());
    }

    @Test
    public void aTappedWordIsKeptInTheHistoryOnceNewestFirst() {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        click(main, R.id.tv_search);
        SearchInActivity entry = next(main, SearchInActivity.class);
        assertTrue(AppHost.waitFor(() -> shows(entry, "龟兔赛跑") && shows(entry, "科普")));
        for (String word : new String[]{"龟兔赛跑", "科普", "龟兔赛跑"}) {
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
        assertTrue(AppHost.waitFor(() -> results.findViewById(R.id.ll_content) != null && results.findViewById(R.id.ll_content).isShown()));
    }
}
