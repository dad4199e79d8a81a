package com.app.services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.App;
import com.app.Track;
import com.app.api.source.TrackLoader;
import com.app.player.PlayerNotifications;
import com.app.player.injection.MediaSourceFactory;
import com.app.player.injection.PlayerModule;
import com.app.player.injection.PlayerStateFactory;
import com.app.player.injection.TrackLoaderFactory;
import com.app.preparation.TrackPreparer;
import com.app.rotation.TrackRotator;
import com.app.services.playback.FileDataSourceResolver;
import com.app.services.playback.PlaybackControl;
import com.app.services.playback.Player2;
import com.app.services.playback.TrackPlayer;
import com.app.tools.AppPreferences;
import com.app.tools.AudioFocusHelper;
import com.app.tools.PlaybackEventHandler;
import com.app.tools.TrackDecoder;

import java.io.FileInputStream;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The playback service App binds: it owns the TrackPlayer, takes the notification's actions as
 * intents, keeps the notification in step with the state and tells the screens (listeners and the
 * list broadcast) of every change.
 */
public class MainService extends Service implements PlaybackControl, PlaybackStateTracker.Listener {
    public static final String ACTION_TOGGLE = "com.rumuz.app.player.TOGGLE";
    public static final String ACTION_NEXT = "com.rumuz.app.player.NEXT";
    public static final String ACTION_PREVIOUS = "com.rumuz.app.player.PREVIOUS";
    public static final String ACTION_CLOSE = "com.rumuz.app.player.CLOSE";
    /** The broadcast the track lists listen to. */
    public static final String ACTION_PLAYER_STATUS = "com.rumuz.appPLAYER_STATUS_CHANGED_IN_LIST_FRAGMENT";

    public class LocalBinder extends Binder {
        public MainService getService() {
            return MainService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final CopyOnWriteArrayList<PlaybackStateTracker.Listener> listeners = new CopyOnWriteArrayList<>();
    private TrackPlayer player;
    private PlaybackStateTracker stateTracker;
    private PlaybackEventHandler eventHandler;
    private PlayerNotifications notifications;
    private Track selectedTrack;
    private boolean foreground;
    /** The sleep timer (com.solnoto.timer) broadcasts locally when it runs out: playback pauses. */
    private final android.content.BroadcastReceiver timerReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pause();
        }
    };

    /**
     * From play until stop: the system's noisy, headset and call broadcasts, passed to the
     * event handler as its codes (0 noisy, 1 headset plugged, 6 call started, 7 call finished).
     */
    private final android.content.BroadcastReceiver audioReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                eventHandler.handleAudioEvent(0);
            } else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                if (intent.getIntExtra("state", 0) == 1) {
                    eventHandler.handleAudioEvent(1);
                }
            } else {
                boolean idle = TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
                eventHandler.handleAudioEvent(idle ? 7 : 6);
            }
        }
    };
    private boolean receiving;

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(timerReceiver,
                new android.content.IntentFilter(com.solnoto.timer.presentation.factory.TimerFactory.ACTION_UPDATE));
        App app = (App) getApplicationContext();
        com.app.analytics.EventLogger eventLogger = app.getAppEventLogger();
        notifications = new PlayerNotifications(this);
        stateTracker = new PlaybackStateTracker(this);
        eventHandler = new PlaybackEventHandler(this, this);
        AudioFocusHelper focusHelper = new AudioFocusHelper((AudioManager) getSystemService(Context.AUDIO_SERVICE), eventHandler);
        TrackDecoder decoder = new TrackDecoder("player", FileInputStream::new);
        FileDataSourceResolver resolver = new FileDataSourceResolver(this, "Rumuz");
        // The playback graph's player: its streams go through the tracking player the quality monitor watches.
        PlayerModule module = new PlayerModule(app.getConstraints(), app.getAdsComponent());
        Player2 delegatingPlayer = TrackLoaderFactory.create(module, () -> eventLogger,
                PlayerStateFactory.create(module, () -> decoder, () -> this),
                MediaSourceFactory.create(module, () -> resolver, () -> this)).get();
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiManager.WifiLock wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "com.app:player");
        wifiLock.setReferenceCounted(false);
        player = new TrackPlayer(this, focusHelper, new TrackLoader(), decoder, wifiLock, new TrackPreparer(),
                delegatingPlayer, stateTracker, new PlaybackNotifier(eventLogger), eventHandler,
                new PlaybackTracker(app.getLocalStorage()), app.getAnalyticsLoggerV2(), app.getTrackPolicy(),
                app.getTokenProvider(), new TrackReporter(eventLogger), eventLogger, app.getEventSender(),
                app.getAdsComponent());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_TOGGLE.equals(action)) {
            togglePlayback();
        } else if (ACTION_NEXT.equals(action)) {
            playNext();
        } else if (ACTION_PREVIOUS.equals(action)) {
            playPrevious();
        } else if (ACTION_CLOSE.equals(action)) {
            close();
        } else if ("com.app.main.START_PLAYING_FROM_BLUETOOTH".equals(action)) {
            // A Bluetooth audio device came back (BluetoothConnectedReceiver): play on.
            if (!isPlaying()) {
                togglePlayback();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(timerReceiver);
        listenToAudioEvents(false);
        player.release();
        notifications.cancel();
        super.onDestroy();
    }

    // --- what the screens call ---

    public void play(Track track, TrackRotator rotator) {
        player.setRotator(rotator);
        player.play(track);
    }

    /** Plays the track again (e.g. after a captcha), in the given rotation or the current one. */
    public void handleTrack(Track track, TrackRotator rotator) {
        if (rotator != null) {
            player.setRotator(rotator);
        }
        player.play(track);
    }

    /** Marks the track selected and tells whether it already was the current one. */
    public boolean selectTrack(Track track) {
        boolean current = isCurrentTrack(track);
        if (!current && track != selectedTrack) {
            if (selectedTrack != null) {
                selectedTrack.setSelected(false);
            }
            selectedTrack = track;
            track.setSelected(true);
        }
        return current;
    }

    public boolean isCurrentTrack(Track track) {
        Track current = player.getCurrentTrack();
        return current != null && track != null
                && (current == track || current.getKey() != null && current.getKey().equals(track.getKey()));
    }

    public boolean isPlaying(Track track) {
        return isCurrentTrack(track) && isPlaying();
    }

    public boolean isPlaying() {
        Track current = player.getCurrentTrack();
        return current != null && current.getPlaybackState() == Track.PlaybackState.STATE_PLAYING;
    }

    public Track getCurrentTrack() {
        return player.getCurrentTrack();
    }

    /** Pauses a playing track (as the user's pause), otherwise starts it again. */
    public void togglePlayback() {
        if (isPlaying()) {
            player.pause(true);
        } else {
            player.start();
        }
    }

    public void pause() {
        player.pause(true);
    }

    public void resume() {
        player.start();
    }

    public void playNext() {
        player.playNext(false);
    }

    public void playPrevious() {
        player.playPrev();
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    /** Milliseconds played of the current track. */
    public int getPosition() {
        return player.getPosition();
    }

    /** Length of the current track in milliseconds. */
    public int getDuration() {
        Track current = player.getCurrentTrack();
        return current != null && current.getPlaybackState() != Track.PlaybackState.STATE_BUFFERING ? player.getDuration() : 0;
    }

    public void setShuffle(boolean shuffle) {
        AppPreferences.setShuffle(this, shuffle);
    }

    /** Repeat modes in turn: off, all (the list wraps around), one (the track replays). */
    public int switchRepeatMode() {
        int mode = getRepeatMode();
        int next = (mode + 1) % 3;
        AppPreferences.setReplay(this, next == 1);
        AppPreferences.setReplayOne(this, next == 2);
        return next;
    }

    public int getRepeatMode() {
        return AppPreferences.isReplayOne(this) ? 2 : AppPreferences.isReplay(this) ? 1 : 0;
    }

    public void stop() {
        player.stop();
    }

    /** Sends the current state again, e.g. after a list reloaded its tracks. */
    public void refreshState() {
        PlaybackStateTracker.State state = stateTracker.getController().getState();
        onPlaybackStateChanged(player.getCurrentTrack(), state.getCode(), state.getPosition());
    }

    /** Stops playback, takes the notification away and tells the screens the app closes. */
    public void close() {
        player.stop();
        eventHandler.handleAudioEvent(8);
        stopForeground(true);
        foreground = false;
        notifications.cancel();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_PLAYER_STATUS).putExtra("close", true));
        stopSelf();
    }

    public void addStateListener(PlaybackStateTracker.Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeStateListener(PlaybackStateTracker.Listener listener) {
        listeners.remove(listener);
    }

    // --- PlaybackControl, for the audio event handler ---

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause(boolean byUser) {
        player.pause(byUser);
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    @Override
    public boolean isPlayerPlaying() {
        return player.isPlayerPlaying();
    }

    @Override
    public boolean isBuffering() {
        return player.isBuffering();
    }

    // --- state changes ---

    @Override
    public void onPlaybackStateChanged(Track track, int state, long position) {
        updateNotification(track, state);
        if (state == 3 || state == 1) {
            listenToAudioEvents(state == 3);
        }
        Intent intent = new Intent(ACTION_PLAYER_STATUS);
        switch (state) {
            case 3:
                intent.putExtra("start_playback", true);
                break;
            case 2:
                intent.putExtra("pause_playback", true);
                break;
            case 1:
                intent.putExtra("stop_playback", true);
                break;
            default:
                intent.putExtra("before_start", true);
                break;
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        for (PlaybackStateTracker.Listener listener : listeners) {
            listener.onPlaybackStateChanged(track, state, position);
        }
    }

    private void listenToAudioEvents(boolean listen) {
        if (listen && !receiving) {
            android.content.IntentFilter filter = new android.content.IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            registerReceiver(audioReceiver, filter);
        } else if (!listen && receiving) {
            unregisterReceiver(audioReceiver);
        }
        receiving = listen;
    }

    private void updateNotification(Track track, int state) {
        if (track == null || state == 1) {
            if (foreground) {
                stopForeground(true);
                foreground = false;
            }
            notifications.cancel();
            return;
        }
        // State 0 comes for a new track and for a failed one, which is left paused.
        boolean ongoing = state == 3 || state == 0 && track.getPlaybackState() != Track.PlaybackState.STATE_PAUSED;
        Notification notification = notifications.build(track, ongoing);
        if (ongoing) {
            if (!foreground) {
                // Started too, so the service outlives the screens that bound it while it plays.
                startService(new Intent(this, MainService.class));
                startForeground(PlayerNotifications.NOTIFICATION_ID, notification);
                foreground = true;
            } else {
                notifications.show(notification);
            }
        } else {
            if (foreground) {
                stopForeground(false);
                foreground = false;
            }
            notifications.show(notification);
        }
    }
}
