package com.app.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.widget.TextView;
import android.os.Looper;

import com.app.App;
import com.app.StartTest;
import com.app.Track;
import com.app.rotation.TrackRotator;
import com.app.tools.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import com.app.player.PlayerNotifications;
import com.app.ui.activity.PlayerActivity;
import com.rumuz.app.R;

import java.time.Duration;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    private App app;
    private MainService service;
    private final List<Track> tracks = new ArrayList<>();

    @Before
    public void bindService() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        StartTest.runPlaybackService();
        app.attachBackup(bound -> service = bound);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) {
            tracks.add(localTrack(i));
        }
    }

    private Track localTrack(int i) throws Exception {
        File file = new File(app.getCacheDir(), "track" + i + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        Track track = new Track(3, 100 + i, i + 1);
        track.setTitle("Track " + i);
        track.setPath(file.getAbsolutePath());
        return track;
    }

    private TrackRotator queue() {
        return new TrackRotator() {
            @Override
            public Track getRandomTrack() {
                return tracks.get(2);
            }

            @Override
            public Track getTrack(int position) {
                return tracks.get(position);
            }

            @Override
            public Track getPrevious(Track track) {
                int i = tracks.indexOf(track);
                return i > 0 ? tracks.get(i - 1) : null;
            }

            @Override
            public Track getNext(Track track) {
                int i = tracks.indexOf(track);
                return i + 1 < tracks.size() ? tracks.get(i + 1) : null;
            }
        };
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsATrackFromAList() {
        assertSame(service, app.getMainService());
        service.play(tracks.get(0), queue());
        idle();
        assertTrue(service.isCurrentTrack(tracks.get(0)));
        assertTrue(service.isPlaying());
        assertEquals(Track.PlaybackState.STATE_PLAYING, tracks.get(0).getPlaybackState());
        assertEquals(180000, service.getDuration());
    }

    private void play(int index) {
        service.play(tracks.get(index), queue());
        idle();
    }

    @Test
    public void pausesAndResumes() {
        play(0);
        service.togglePlayback();
        idle();
        assertEquals(Track.PlaybackState.STATE_PAUSED, tracks.get(0).getPlaybackState());
        assertFalse(service.isPlaying());
        service.togglePlayback();
        idle();
        assertTrue(service.isPlaying());
    }

    @Test
    public void nextAndPreviousFollowTheQueue() {
        play(0);
        service.playNext();
        idle();
        assertTrue(service.isCurrentTrack(tracks.get(1)));
        assertEquals(Track.PlaybackState.STATE_STOPPED, tracks.get(0).getPlaybackState());
        service.playPrevious();
        idle();
        assertTrue(service.isCurrentTrack(tracks.get(0)));
        assertTrue(service.isPlaying());
    }

    @Test
    public void previousAfterTenSecondsRestartsTheTrack() {
        play(1);
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 12000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(service.getPosition() > 10000);
        service.playPrevious();
        idle();
        assertTrue(service.isCurrentTrack(tracks.get(1)));
        assertTrue(service.getPosition() < 1000);
    }

    @Test
    public void theEndOfATrackStartsTheNextOrRepeatsIt() {
        play(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertTrue(service.isCurrentTrack(tracks.get(1)));
        assertTrue(service.isPlaying());
        int mode = service.getRepeatMode();
        assertEquals((mode + 1) % 3, service.switchRepeatMode());
        while (service.getRepeatMode() != 2) {
            service.switchRepeatMode();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertTrue(service.isCurrentTrack(tracks.get(1)));
    }

    @Test
    public void shufflePicksFromTheRotation() {
        AppPreferences.setShuffle(app, true);
        play(0);
        service.playNext();
        idle();
        assertTrue(service.isCurrentTrack(tracks.get(2)));
    }

    @Test
    public void seekMovesThePosition() {
        play(0);
        service.seekTo(60000);
        idle();
        assertTrue(service.getPosition() >= 60000);
    }

    @Test
    public void notificationControlsDriveThePlayer() {
        play(0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(4, notification.actions.length);
        service.onStartCommand(new Intent(app, MainService.class).setAction(MainService.ACTION_TOGGLE), 0, 1);
        idle();
        assertFalse(service.isPlaying());
        assertNotNull(shadowOf(manager).getNotification(PlayerNotifications.NOTIFICATION_ID));
        service.onStartCommand(new Intent(app, MainService.class).setAction(MainService.ACTION_NEXT), 0, 2);
        idle();
        assertTrue(service.isCurrentTrack(tracks.get(1)));
        service.onStartCommand(new Intent(app, MainService.class).setAction(MainService.ACTION_CLOSE), 0, 3);
        idle();
        assertNull(service.getCurrentTrack());
        assertNull(shadowOf(manager).getNotification(PlayerNotifications.NOTIFICATION_ID));
    }

    @Test
    public void losingAudioFocusPauses() {
        play(0);
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ShadowAudioManager.AudioFocusRequest request = shadowOf(audioManager).getLastAudioFocusRequest();
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle();
        assertFalse(service.isPlaying());
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertTrue(service.isPlaying());
    }

    @Test
    public void playerScreenShowsTheCurrentTrack() {
        play(2);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        idle();
        assertEquals("Track 2", ((TextView) activity.findViewById(R.id.player_track_title)).getText().toString());
        activity.findViewById(R.id.player_play_pause).performClick();
        idle();
        assertFalse(service.isPlaying());
    }

    @Test
    public void aRefusedTrackIsSkipped() {
        Track encrypted = new Track(3, 200, 9);
        encrypted.setTitle("Locked");
        encrypted.setPath(new File(app.getCacheDir(), "locked.zaes").getAbsolutePath());
        tracks.add(0, encrypted);
        play(0);
        assertFalse(service.isCurrentTrack(encrypted));
        assertTrue(service.isCurrentTrack(tracks.get(1)));
    }
}
