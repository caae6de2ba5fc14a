package com.dortator.pandastory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.dortator.pandastory.utils.tools.SharedUtil;
import com.dortator.pandastory.videoplay.servic.MusicService;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of running the app under Robolectric, as Android would do it: the backend
 * stand-in the app is pointed at, the services the app starts and binds, and the main looper run
 * until an answer has arrived.
 */
public final class AppHost {

    /** The player service of this process, made once as Android would, and bound by every screen. */
    private static MusicService musicService;
    /** The running backend, whose data a waited-for condition reads while no request changes it. */
    private static Object backend = new Object();
    /**
     * Keeps each launched activity's controller, so comeBack can drive that activity through
     * pause, stop and resume.
     */
    private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.HashMap<>();
    /** The app's Rx tasks scheduled and not yet run: a request on its way, or its answer not yet delivered. */
    private static final java.util.concurrent.atomic.AtomicInteger rxTasks = new java.util.concurrent.atomic.AtomicInteger();

    static {
        // Wraps every Rx task as it is scheduled. The count rises at scheduling and falls after
        // the task has run, even if it throws, and settle waits for it to reach 0.
        io.reactivex.plugins.RxJavaPlugins.setScheduleHandler(run -> {
            rxTasks.incrementAndGet();
            return () -> {
                try {
                    run.run();
                } finally {
                    rxTasks.decrementAndGet();
                }
            };
        });
    }

    private AppHost() {
    }

    /**
     * Robolectric makes a new Application for each test but keeps the classes, so the app's
     * process-wide singletons are dropped here and the store the Application sets up is set up
     * again, as in a newly started process.
     */
    public static void freshProcess() {
        // Class and static field names are kept as strings, so renaming one of those fields makes
        // freshProcess throw IllegalStateException.
        String[][] singletons = {
                {"com.dortator.pandastory.utils.user.UserDatas", "userDatas"},
                {"com.dortator.pandastory.utils.tools.SharedUtil", "sharedUtil"},
                {"com.dortator.pandastory.videoplay.manage.VideoPlayManage", "videoPlayManage"},
                {"com.dortator.pandastory.mvp.message.chat.help.ChatDBHelper", "instance"},
                {"com.dortator.pandastory.utils.user.DBHelper", "instance"},
                {"com.dortator.pandastory.voice_utils.AudioRecordManager", "mInstance"}};
        try {
            for (String[] singleton : singletons) {
                java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                // The fields are static, so the receiver is null. The next getInstance call makes
                // a new instance.
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the phone is on Wi-Fi, where downloads are allowed
        android.net.ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // The static player outlives the test that made it, so each test gets a new one.
        MusicService.mp = new android.media.MediaPlayer();
        musicService = null;
        // Tasks scheduled in the previous test never run here; without this reset, settle would
        // wait its full 10 s.
        rxTasks.set(0);
        controllers.clear();
        // Runs after the singletons are cleared, so it sets up a new UserDatas on this test's
        // Application.
        com.dortator.pandastory.utils.user.UserDatas.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Starts the backend stand-in and points the app's baseUrl setting at it. */
    public static BackendServer startBackend() throws IOException {
        // Port 0 makes the system pick a free port, and getBaseUrl carries that port.
        BackendServer server = new BackendServer(0).start();
        SharedUtil.instance().saveString("baseUrl", server.getBaseUrl());
        // Also the lock that launch and waitFor hold. Until this runs it is a plain Object.
        backend = server.getBackend();
        return server;
    }

    /** Logs the user with that id in, as a login would leave it. */
    public static void logIn(long userId) {
        SharedUtil.instance().saveLong("user_id", userId);
        com.dortator.pandastory.utils.user.UserDatas.getInstance().setUser_id(userId);
    }

    /** Creates, starts and resumes the activity, with the services it binds made first. */
    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Made once per process (freshProcess clears musicService). Binds to either MusicService
        // class reach these instances.
        if (musicService == null) {
            musicService = Robolectric.buildService(MusicService.class).create().get();
            bindable(app, MusicService.class, musicService);
            bindable(app, com.dortator.pandastory.service.MusicService.class,
                    Robolectric.buildService(com.dortator.pandastory.service.MusicService.class).create().get());
        }
        ActivityController<T> controller;
        // a phone draws the screen's first frame before a network answer arrives: the stand-in
        // answers no request until the screen is made and laid out
        synchronized (backend) {
            controller = Robolectric.buildActivity(activityClass, intent).setup();
            idle();
        }
        // Kept so comeBack can find this activity's controller.
        controllers.put(controller.get(), controller);
        startRequestedServices();
        settle();
        return controller.get();
    }

    /**
     * Runs the main looper until the answers to the requests made so far are delivered (10 s at
     * most), as a user waits for the screen to answer before going on.
     */
    public static void settle() {
        // After 10 s it returns without failing, even if tasks are still pending.
        long end = System.currentTimeMillis() + 10000;
        do {
            idle();
            if (rxTasks.get() <= 0) {
                return;
            }
            try {
                // Lets the backend and Rx threads run between looper passes.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * The process ends: every window (screens, dialogs, popups) stops, so that a timer or thread of
     * this test that answers later lays nothing out in the next test.
     */
    public static void stopWindows() {
        // A null token stops every window of every activity, dialogs and popups included.
        android.view.WindowManagerGlobal.getInstance().setStoppedState(null, true);
    }

    /** A bind to that service reaches this instance of it. */
    private static void bindable(Application app, Class<? extends Service> cls, Service service) {
        // The same binder from onBind goes to every bind with this intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, cls), new ComponentName(app, cls), service.onBind(null));
    }

    /** The user leaves the screen for another and comes back to it. */
    public static void comeBack(Activity activity) {
        controllers.get(activity).pause().stop().restart().resume();
        idle();
    }

    /** Creates and starts the services the app asked to start. */
    @SuppressWarnings("unchecked")
    public static void startRequestedServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains the started-service queue. Each request gets a new service instance, created and
        // then given onStartCommand with flags 0 and startId 1.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock going with the real one, until the condition holds (30 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        // 600 rounds, each advancing the looper clock 50 ms and sleeping 50 ms, gives 30 s of
        // looper time.
        for (int i = 0; i < 600; i++) {
            // Advancing the clock fires delayed posts such as timers, which idle() alone would
            // leave waiting.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            synchronized (backend) {
                if (condition.getAsBoolean()) {
                    return true;
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** A view of the dialog shown last. */
    public static View dialogView(int viewId) {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(viewId);
    }

    /** The texts the user sees in that view, in screen order. */
    public static void visibleTexts(View view, List<String> into) {
        // Skips INVISIBLE and GONE views together with all of their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not collected.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
