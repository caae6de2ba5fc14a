package com.dortator.pandastory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A job run from the app's own screens against the backend stand-in, started for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class JobTest {

    protected BackendServer server;
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        AppHost.freshProcess();
        server = AppHost.startBackend();
        backend = server.getBackend();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** The texts the user sees on the activity's screen. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        AppHost.visibleTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    protected static boolean shows(Activity activity, String text) {
        return texts(activity).contains(text);
    }

    /** The screen the activity opened last, started as Android would start it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return AppHost.launch(expected, intent);
    }

    /** Types into the text field. */
    protected static void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    protected static String toast() {
        AppHost.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        view.performClick();
        AppHost.idle();
    }
}
