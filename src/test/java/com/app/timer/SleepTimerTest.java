package com.app.timer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.Track;
import com.app.rotation.SingleTrackRotator;
import com.app.services.MainService;
import com.app.services.PlaybackTest;
import com.app.timer.presentation.TimerActivity;
import com.app.ui.activity.PlayerActivity;
import com.rumuz.app.R;
import com.solnoto.timer.presentation.view.TimeFormatter;
import com.solnoto.timer.service.ZTimerService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    @Rule
    public ServerRule server = new ServerRule();

    private App app;
    private MainService player;
    private ZTimerService timer;

    @Before
    public void bindServices() {
        app = (App) RuntimeEnvironment.getApplication();
        MainService created = Robolectric.buildService(MainService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MainService.class),
                new ComponentName(app, MainService.class), created.onBind(null));
        timer = Robolectric.buildService(ZTimerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ZTimerService.class),
                new ComponentName(app, ZTimerService.class), timer.onBind(null));
        app.attachBackup(bound -> player = bound);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        idle();
    }

    private void playATrack() throws Exception {
        File file = new File(app.getCacheDir(), "timer.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        Track track = new Track(3, 100, 1);
        track.setTitle("Night");
        track.setPath(file.getAbsolutePath());
        player.play(track, new SingleTrackRotator(track));
        idle();
        assertTrue(player.isPlaying());
    }

    /** Opens the timer from the player screen, as the user does. */
    private ActivityController<TimerActivity> openTimer() {
        PlayerActivity screen = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        screen.findViewById(R.id.player_sleep_timer).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<TimerActivity> controller = Robolectric.buildActivity(TimerActivity.class, opened).setup();
        idle();
        return controller;
    }

    private static String text(TimerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theTimerRunsOutAndPausesPlayback() throws Exception {
        playATrack();
        TimerActivity activity = openTimer().get();
        assertEquals("Start", text(activity, R.id.stateButton));
        ((EditText) activity.findViewById(R.id.timePicker)).setText("1");
        activity.findViewById(R.id.stateButton).performClick();
        assertTrue(timer.isRunning());
        assertEquals("Pause", text(activity, R.id.stateButton));
        assertNotNull(shadowOf(timer).getLastForegroundNotification());

        wait(20);
        assertEquals("0:40", text(activity, R.id.currentTime));
        assertTrue(player.isPlaying());

        wait(40);
        assertFalse(player.isPlaying());
        assertTrue(timer.isStopped());
        assertEquals("Start", text(activity, R.id.stateButton));
    }

    @Test
    public void pauseContinueAddAndStop() {
        TimerActivity activity = openTimer().get();
        ((EditText) activity.findViewById(R.id.timePicker)).setText("0:30");
        Button state = activity.findViewById(R.id.stateButton);
        Button add = activity.findViewById(R.id.addButton);
        state.performClick();
        wait(10);
        state.performClick();
        assertEquals("Continue", state.getText().toString());
        assertEquals("Stop", add.getText().toString());
        wait(30);
        assertEquals(20, timer.getRemainingTime());

        state.performClick();
        add.performClick();
        assertEquals(80, timer.getRemainingTime());
        wait(5);
        assertEquals("1:15", text(activity, R.id.currentTime));

        state.performClick();
        add.performClick();
        assertTrue(timer.isStopped());
        assertEquals("Start", state.getText().toString());
        assertEquals(0, timer.getTotalTime());
    }

    @Test
    public void theNotificationControlsTheTimer() {
        TimerActivity activity = openTimer().get();
        ((EditText) activity.findViewById(R.id.timePicker)).setText("2");
        activity.findViewById(R.id.stateButton).performClick();
        Notification notification = shadowOf(timer).getLastForegroundNotification();
        assertEquals(3, notification.actions.length);

        // pause, add, stop
        send(notification.actions[0]);
        assertFalse(timer.isRunning());
        send(notification.actions[1]);
        assertEquals(180, timer.getTotalTime());
        send(notification.actions[2]);
        assertTrue(timer.isStopped());
    }

    @Test
    public void theOpenTimerScreenFollowsTheNotification() throws Exception {
        PlaybackTest.playRow(StartTest.startApp(), 1);
        TimerActivity activity = openTimer().get();
        ((EditText) activity.findViewById(R.id.timePicker)).setText("2");
        activity.findViewById(R.id.stateButton).performClick();
        Notification notification = shadowOf(timer).getLastForegroundNotification();

        send(notification.actions[0]);
        assertEquals("Continue", text(activity, R.id.stateButton));
        send(notification.actions[1]);
        assertEquals("3:00", text(activity, R.id.currentTime));
        send(notification.actions[2]);
        assertEquals("Start", text(activity, R.id.stateButton));
    }

    private void send(Notification.Action action) {
        Intent intent = shadowOf(action.actionIntent).getSavedIntent();
        assertEquals(ZTimerService.class.getName(), intent.getComponent().getClassName());
        timer.onStartCommand(intent, 0, 1);
    }

    @Test
    public void addedTimeStopsAtTheLongestTime() {
        openTimer();
        timer.setTime(43170);
        timer.addTime(60);
        assertEquals(43200, timer.getTotalTime());
    }

    @Test
    public void timesAreReadAndShown() {
        TimeFormatter formatter = new TimeFormatter();
        assertEquals(300, formatter.parse("5"));
        assertEquals(90, formatter.parse("1:30"));
        assertEquals(3723, formatter.parse("1:02:03"));
        assertEquals(0, formatter.parse("soon"));
        assertEquals("1:05", formatter.format(65));
        assertEquals("1:00:00", formatter.format(3600));
    }
}
