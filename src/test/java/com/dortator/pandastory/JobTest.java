package com.dortator.pandastory;

import android.app.Activity;
import android.view.View;

import backend.Backend;
import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

    protected static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        view.performClick();
        AppHost.idle();
    }
}
