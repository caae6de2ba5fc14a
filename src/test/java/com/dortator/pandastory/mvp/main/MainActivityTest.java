/*
 * Checks the main screen's bottom tabs and its unread-message dot. The first test opens each tab
 * by its view and again through the BottomNavigationView. The second test follows the unread flag
 * from the backend to the dot and back. It also checks that back pressed once starts nothing and
 * pressed twice opens the home screen.
 */
package com.dortator.pandastory.mvp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dortator.pandastory.AppHost;
import com.dortator.pandastory.JobTest;
import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.fragment.main_dynamic.MainDynamicFragment;
import com.dortator.pandastory.mvp.fragment.main_message.MainMessageFragment;
import com.dortator.pandastory.mvp.fragment.main_mine.MainMineFragment;
import com.dortator.pandastory.mvp.fragment.main_voice.MainVoiceFragment;

import org.junit.Test;

/**
 * The main screen, its five tabs and the unread dot.
 */
public class MainActivityTest extends JobTest {

    /**
     * Scans every fragment in the support fragment manager and returns the first one of that class
     * that is visible, or null if none is, so a tab counts as open only while its fragment shows.
     */
    private static Fragment shown(MainActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void homeTabListsTheStoriesAndEachTabOpensOnATap() {
        MainActivity activity = AppHost.launch(MainActivity.class, null);
        assertTrue(AppHost.waitFor(() -> shows(activity, "小红帽") && shows(activity, "恐龙去哪了")));

        click(activity, R.id.ll_dynamic);
        assertTrue(AppHost.waitFor(() -> shown(activity, MainDynamicFragment.class) != null && shows(activity, "热门")));
        click(activity, R.id.ll_voice);
        assertTrue(AppHost.waitFor(() -> shown(activity, MainVoiceFragment.class) != null && shows(activity, "古诗")));
        click(activity, R.id.rl_message);
        assertTrue(AppHost.waitFor(() -> shown(activity, MainMessageFragment.class) != null));
        click(activity, R.id.ll_mine);
        assertTrue(AppHost.waitFor(() -> shown(activity, MainMineFragment.class) != null));

        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_voice);
        AppHost.idle();
        assertTrue(shown(activity, MainVoiceFragment.class) != null);
        assertTrue(shown(activity, MainMineFragment.class) == null);
    }

    @Test
    public void theUnreadDotFollowsTheMessageStateAndBackTwiceLeaves() {
        AppHost.logIn(1);
        // The unread flag is set in the backend before launch, so the dot must appear from the
        // first load.
        backend.member(1).addProperty("unread", true);
        MainActivity activity = AppHost.launch(MainActivity.class, null);
        View dot = activity.findViewById(R.id.iv_point);
        assertTrue(AppHost.waitFor(() -> dot.getVisibility() == View.VISIBLE));

        click(activity, R.id.rl_message);
        // Opening the message tab hides the dot and also clears the flag in the backend.
        assertTrue(AppHost.waitFor(() -> dot.getVisibility() == View.GONE));
        assertEquals(false, backend.member(1).get("unread").getAsBoolean());

        activity.onBackPressed();
        // The first back press must start no activity; only the second starts an intent with the
        // home category.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
