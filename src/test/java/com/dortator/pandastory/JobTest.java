package com.dortator.pandastory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;
import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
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
        // the microphone hears a steady tone, as fast as real time: 44100 stereo 16-bit frames a second
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes * 1000L / 176400);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    short sample = (short) (Math.sin(i / 40.0) * 6000);
                    audioData[offsetInBytes + i] = (byte) sample;
                    audioData[offsetInBytes + i + 1] = (byte) (sample >> 8);
                }
                return sizeInBytes;
            }
        });
        // the phone has its SD card, where the app keeps its files
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the simulated player plays any audio for ten minutes, so a test sees it playing
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        server = AppHost.startBackend();
        backend = server.getBackend();
    }

    @After
    public void stopBackend() {
        AppHost.stopWindows();
        server.stop();
    }

    /** Adds copies of a row of the stand-in's table, each under an id and a name of its own. */
    protected void addCopies(String table, int row, int count, String idKey, int firstId, String nameKey, String name) {
        JsonArray rows = backend.table(table);
        for (int i = 0; i < count; i++) {
            JsonObject copy = rows.get(row).getAsJsonObject().deepCopy();
            copy.addProperty(idKey, firstId + i);
            copy.addProperty(nameKey, name + i);
            rows.add(copy);
        }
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

    /** The screen the activity opens next (waiting for it), started as Android would start it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        AppHost.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return AppHost.launch(expected, intent);
    }

    /** The screen that finished hands its result back to the one that opened it for a result. */
    protected static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppHost.idle();
    }

    /** The user allows the app what it asks for. */
    protected static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The phone's location provider has a fix at this place. */
    protected static void phoneAt(double latitude, double longitude) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Types into the text field. */
    protected static void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    protected static String toast() {
        AppHost.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps what shows that text, as a user would: the nearest clickable view around it. */
    protected static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("\"" + text + "\" is not on the screen", view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.settle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row the list shows at that position. */
    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        AppHost.waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The row of the list that shows that text (waiting for it). */
    protected static View rowWith(Activity activity, int listId, String text) {
        return rowWith((RecyclerView) activity.findViewById(listId), text);
    }

    protected static View rowWith(RecyclerView list, String text) {
        assertTrue("\"" + text + "\" is not in the list", AppHost.waitFor(() -> find(list, text) != null));
        View view = find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** How many rows the list holds. */
    protected static int rows(Activity activity, int listId) {
        return rows((RecyclerView) activity.findViewById(listId));
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The list (rcv_list) of the shown fragment of that type. */
    protected static RecyclerView listOf(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return (RecyclerView) fragment.getView().findViewById(R.id.rcv_list);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** The image resource that the image view shows. */
    protected static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The user pulls the list down from its first row (dy > 0) or up past its last (dy < 0). */
    protected static void pull(RecyclerView list, int dy) {
        list.scrollToPosition(dy > 0 ? 0 : rows(list) - 1);
        AppHost.idle();
        View layout = (View) list.getParent();
        gesture(layout, 100, 300, 100, 300 + dy);
        AppHost.settle();
    }

    /** The user swipes the row to the left and taps the menu that opens at its right edge. */
    protected static void swipeAndTapMenu(RecyclerView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        gesture(list, row.getRight() - 20, y, row.getRight() - 420, y);
        gesture(list, row.getRight() - 20, y, row.getRight() - 20, y);
        AppHost.settle();
    }

    protected static void gesture(View view, float fromX, float fromY, float toX, float toY) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** The user swipes the list to its last row. */
    protected static void scrollToEnd(Activity activity, int listId) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.scrollBy(0, 100000);
        AppHost.settle();
    }

    /** Taps a view inside a list row. */
    protected static void clickIn(View row, int viewId) {
        row.findViewById(viewId).performClick();
        AppHost.settle();
    }

    /** The popup window shown last, or null. */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A view of the popup window shown last. */
    protected static View popupView(int viewId) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup is shown", popup);
        return popup.getContentView().findViewById(viewId);
    }

    /** Taps a view in the popup window shown last. */
    protected static void clickInPopup(int viewId) {
        popupView(viewId).performClick();
        AppHost.settle();
    }

    /** Whether the dialog shown last shows that text. */
    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        List<String> texts = new ArrayList<>();
        AppHost.visibleTexts(dialog.getWindow().getDecorView(), texts);
        return texts.contains(text);
    }

    /** Taps a view in the dialog shown last. */
    protected static void clickInDialog(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog is shown", dialog);
        dialog.findViewById(viewId).performClick();
        AppHost.settle();
    }

    protected static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        view.performClick();
        AppHost.settle();
    }
}
