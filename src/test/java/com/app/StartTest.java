package com.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.services.MainService;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.PermissionDescriptionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start as a user makes it: StartScreen, then MainActivity against the stand-in server. Run
 * alone (mvn -B test -Dtest=StartTest) it prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Starts the app with the storage granted and returns the main screen it opens, synced. */
    public static MainActivity startApp() {
        return launch().get();
    }

    /** As startApp, keeping the main screen's controller (to pause and resume it). */
    public static ActivityController<MainActivity> launch() {
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        runPlaybackService();
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        assertNull(shadowOf(start).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        waitForSync();
        return main;
    }

    /** The host runs the playback service the screens bind to, as the system would. */
    public static void runPlaybackService() {
        Application app = RuntimeEnvironment.getApplication();
        MainService service = Robolectric.buildService(MainService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class), service.onBind(null));
    }

    /**
     * The host runs every test in one process: the app's process-wide stores (the database helper,
     * the person info, the track cache, the audio ads' set-up) are dropped, as a new process would start without them.
     */
    static void freshProcess() {
        try {
            for (Class<?> store : new Class<?>[]{com.app.tools.TrackDatabaseHelper.class,
                    com.app.authorization.personinfo.storage.PersonInfoStorage.class, com.app.cache.TrackCache.class}) {
                java.lang.reflect.Field instance = store.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        digital.box.AudioAdManager.release();
    }

    /** Lets the start-up sync and the first pages' loads (background threads) come back. */
    public static void waitForSync() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the screen shows, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    @Test
    public void withPermissionsTheMainScreenOpensAfterTheDelay() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        assertNull(shadowOf(start).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void withoutPermissionsThePermissionScreenOpens() {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(PermissionDescriptionActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /** The start command's test: prints what the main screen shows, and the start dialog over it. */
    @Test
    public void theMainScreenShowsTheServersMusic() {
        MainActivity main = startApp();
        List<String> screen = visibleTexts(main.getWindow().getDecorView());
        System.out.println("Main screen: " + screen);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Start dialog: " + visibleTexts(dialog.getWindow().getDecorView()));
        }
        assertTrue(screen.containsAll(java.util.Arrays.asList("Popular", "Music sets", "Genres", "New", "Morning Focus", "Rock")));
    }
}
