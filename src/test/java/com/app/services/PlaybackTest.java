package com.app.services;

import static com.app.StartTest.startApp;
import static com.app.StartTest.visibleTexts;
import static com.app.StartTest.waitForSync;
import static com.app.search.SearchTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothClass;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.Track;
import com.app.player.PlayerNotifications;
import com.app.receivers.ReceiversTest;
import com.app.stubserver.StubServer;
import com.app.tools.AppPreferences;
import com.app.ui.activity.MainActivity;
import com.rumuz.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Playback as a user meets it: from the start, tapping rows of Popular on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The n-th track row of the current page that may be played: explicit tracks (marked E) are blocked. */
    static View playableRow(MainActivity main, int n) {
        RecyclerView list = main.getFragment().getView().findViewById(R.id.list);
        int row = -1;
        for (int seen = -1; seen < n; ) {
            List<String> texts = visibleTexts(list.getChildAt(++row));
            if (!texts.isEmpty() && !texts.contains("E")) {
                seen++;
            }
        }
        return list.getChildAt(row);
    }

    /** Taps the n-th playable row of the current page and waits until its track plays. */
    public static MainService playRow(MainActivity main, int n) throws Exception {
        playableRow(main, n).performClick();
        MainService service = App.instance.getMainService();
        waitFor(service::isPlaying);
        return service;
    }

    private static String shown(View button) {
        return button.getContentDescription().toString();
    }

    @Test
    public void afterPauseAndResumeTheMiniPlayerShowsPause() throws Exception {
        MainActivity main = startApp();
        playRow(main, 0);
        MainService service = playRow(main, 1);
        View button = main.findViewById(R.id.mini_player_play_pause);
        assertEquals(main.getString(R.string.player_pause), shown(button));
        button.performClick();
        waitForSync();
        assertEquals(main.getString(R.string.player_play), shown(button));
        button.performClick();
        waitForSync();
        assertTrue(service.isPlaying());
        assertEquals(main.getString(R.string.player_pause), shown(button));
    }

    @Test
    public void withTheServerDownATrackShowsTheErrorAndPlaysNoText() throws Exception {
        MainActivity main = startApp();
        server.useBaseUrl("http://127.0.0.1:1/");
        playableRow(main, 1).performClick();
        String error = main.getString(R.string.api_error_network);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        Track track = App.instance.getMainService().getCurrentTrack();
        assertEquals(Track.PlaybackState.STATE_PAUSED, track.getPlaybackState());
        assertNotEquals(error, track.getUrl());
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(PlayerNotifications.NOTIFICATION_ID);
        assertEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);

        // Once the server is back, Play asks for the track again.
        server.useBaseUrl(server.server().baseUrl());
        main.findViewById(R.id.mini_player_play_pause).performClick();
        waitFor(App.instance.getMainService()::isPlaying);
    }

    @Test
    public void playingOnPastThePageLoadsTheNextPage() throws Exception {
        MainActivity main = startApp();
        AppPreferences.setReplay(main, false);
        MainService service = playRow(main, 0);
        List<Track> played = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            played.add(service.getCurrentTrack());
            if (i == 4) {
                // The next page, asked for near the end of this one, comes back before its last track ends.
                waitForSync();
            }
            main.findViewById(R.id.mini_player_next).performClick();
            waitFor(service::isPlaying);
        }
        assertFalse(played.contains(service.getCurrentTrack()));
    }

    @Test
    public void aDisconnectedDevicePausesAndItsReturnResumesWhatItPaused() throws Exception {
        MainActivity main = startApp();
        playRow(main, 0);
        MainService service = playRow(main, 1);
        main.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitForSync();
        assertFalse(service.isPlaying());

        ReceiversTest.connect(BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO);
        Intent started = shadowOf(App.instance).getNextStartedService();
        while (!"com.app.main.START_PLAYING_FROM_BLUETOOTH".equals(started.getAction())) {
            started = shadowOf(App.instance).getNextStartedService();
        }
        service.onStartCommand(started, 0, 1);
        waitFor(service::isPlaying);
        assertEquals(main.getString(R.string.first_bt_auto_play_msg), ShadowToast.getTextOfLatestToast());

        // Paused by hand, the music stays paused when the device goes and comes back.
        main.findViewById(R.id.mini_player_play_pause).performClick();
        waitForSync();
        main.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(App.instance).clearStartedServices();
        ReceiversTest.connect(BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO);
        for (Intent next; (next = shadowOf(App.instance).getNextStartedService()) != null; ) {
            assertNotEquals("com.app.main.START_PLAYING_FROM_BLUETOOTH", next.getAction());
        }
    }

    @Test
    public void aCallPausesUntilItEnds() throws Exception {
        MainActivity main = startApp();
        MainService service = playRow(main, 1);
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        main.sendBroadcast(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        waitForSync();
        assertFalse(service.isPlaying());
        main.sendBroadcast(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        waitFor(service::isPlaying);
    }

    @Test
    public void playedStreamsAreWatchedByTheQualityMonitor() throws Exception {
        StubServer.monitorQuality(true);
        try {
            MainActivity main = startApp();
            int before = server.server().requests().size();
            playRow(main, 0);
            playRow(main, 1);
            // The monitoring SDK reports each session to its address, here the stand-in server.
            waitFor(() -> server.server().requests().subList(before, server.server().requests().size())
                    .stream().filter("GET /uxzoom/3/notify"::equals).count() >= 2);
        } finally {
            StubServer.monitorQuality(false);
        }
    }
}
