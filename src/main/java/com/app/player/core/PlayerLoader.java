package com.app.player.core;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.app.Logger;
import com.app.Track;
import com.app.api.model.ContentRightsWithRbt;
import com.app.api.source.TrackLoader;
import com.app.constraints.rules.TrackPolicy;
import com.app.player.AudioFocusManager;
import com.app.player.PlayerNotifications;
import com.app.player.metadata.PlayerMetadata;
import com.app.player.metadata.TrackInfo;
import com.app.player.metadata.error.AudioFocusError;
import com.app.player.metadata.error.LinkError;
import com.app.player.metadata.error.PlayerError;
import com.app.player.metadata.error.TrackRestrictedError;
import com.app.player.metadata.state.IdleState;
import com.app.player.metadata.state.PlayingState;
import com.app.player.metadata.state.PreparingState;
import com.app.player.metadata.state.StoppedState;
import com.app.player.metadata.state.PlaybackState;
import com.app.quality.monitor.QualityMonitor;
import com.app.services.ConstraintRulesMapper;
import com.app.services.playback.PlaybackListener;
import com.app.services.playback.Player2;
import com.app.tools.time.TimeProvider;

import net.solnoto.equalizer.controller.EqualizerSession;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

/**
 * The preview player (live set tracks): checks a track against the rules, gets its link through
 * the TrackLoader and plays it on its own Player2, apart from MainService's player.
 * States, as the preview presenter reads them: StoppedState while the track loads, PreparingState
 * while it plays, IdleState while paused, PlayingState once it has played to the end, and a
 * PlaybackStateError subclass when it can't be played. Metadata carries the position, ticking
 * while it plays.
 */
public class PlayerLoader implements PlayerController, PlaybackListener, AudioFocusManager.Listener {

    private static final String TAG = "PreviewPlayer";
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Player2 player;
    private final TimeProvider clock;
    private final TrackLoader trackLoader;
    private final TrackPolicy policy;
    private final EqualizerSession equalizer;
    private final AudioFocusManager audioFocus;
    private final QualityMonitor qualityMonitor;

    private final PublishSubject<PlaybackState> states = PublishSubject.create();
    private final BehaviorSubject<PlayerMetadata> metadata = BehaviorSubject.createDefault(PlayerMetadata.EMPTY);

    private Track track;
    /** True once the current track's source is ready; the player's later ready calls are ignored. */
    private boolean sourceReady;
    private boolean playing;
    /** Cleared by pause and stop, so a track that is still loading waits for resume(). */
    private boolean startWhenReady;
    private long loadStartedAt;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            publishProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    /**
     * The preview plays inside its dialog and posts no notification of its own; the playback
     * notification stays MainService's.
     */
    public PlayerLoader(Player2 player, TimeProvider clock, TrackLoader trackLoader, TrackPolicy policy,
                        EqualizerSession equalizer, AudioFocusManager audioFocus,
                        PlayerNotifications notifications, QualityMonitor qualityMonitor) {
        this.player = player;
        this.clock = clock;
        this.trackLoader = trackLoader;
        this.policy = policy;
        this.equalizer = equalizer;
        this.audioFocus = audioFocus;
        this.qualityMonitor = qualityMonitor;
        player.addListener(this);
        audioFocus.setListener(this);
    }

    @Override
    public Observable<PlaybackState> observePlaybackState() {
        return states;
    }

    @Override
    public Observable<PlayerMetadata> observeMetadata() {
        return metadata;
    }

    @Override
    public void playTrack(final Track track) {
        dropSource();
        this.track = track;
        Long duration = track.getDurationMillis();
        publishInfo(duration != null && duration > 0 ? 0 : -1, duration != null && duration > 0 ? duration : -1);
        if (!isPlayable(track)) {
            return;
        }
        startWhenReady = true;
        states.onNext(StoppedState.getInstance());
        loadStartedAt = clock.getElapsedRealtime();
        trackLoader.load(track, new TrackLoader.LoadCallback() {
            @Override
            public void onSuccess(ContentRightsWithRbt rights) {
                // A reply for a track that is no longer the preview's is dropped.
                if (PlayerLoader.this.track != track) {
                    return;
                }
                track.setUrl(rights.getUrl());
                track.setConstraintRules(ConstraintRulesMapper.toRules(rights));
                // The rights the server sent may still refuse the track.
                if (isPlayable(track)) {
                    startSource(rights.getUrl());
                }
            }

            @Override
            public void onError(String url) {
                if (PlayerLoader.this.track != track) {
                    return;
                }
                // As in the main player, the link given with the error is played as it is.
                track.setUrl(url);
                startSource(url);
            }

            @Override
            public void onErrorCode(int textResId) {
                if (PlayerLoader.this.track != track) {
                    return;
                }
                PlayerLoader.this.track = null;
                states.onNext(new LinkError(textResId));
            }
        });
    }

    private boolean isPlayable(Track track) {
        int flags = policy.score(track);
        if (flags == 1) {
            return true;
        }
        this.track = null;
        states.onNext(new TrackRestrictedError(flags, track.getConstraintRules(), track));
        return false;
    }

    private void startSource(String url) {
        qualityMonitor.setTrack(track);
        player.setSource(Uri.parse(url));
    }

    @Override
    public void pause() {
        if (track == null) {
            return;
        }
        startWhenReady = false;
        if (!playing) {
            return;
        }
        player.pause();
        playing = false;
        stopTicker();
        publishProgress();
        states.onNext(IdleState.getInstance());
    }

    @Override
    public void resume() {
        if (track == null) {
            return;
        }
        startWhenReady = true;
        if (!sourceReady || playing) {
            return;
        }
        int focus = audioFocus.requestFocus();
        if (focus != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            states.onNext(new AudioFocusError(focus));
            return;
        }
        player.play();
        playing = true;
        startTicker();
        publishProgress();
        states.onNext(PreparingState.getInstance());
    }

    @Override
    public void stop() {
        pause();
        audioFocus.abandonFocus();
    }

    @Override
    public void seekTo(int positionMs) {
        if (track == null || !sourceReady) {
            return;
        }
        player.seekTo(positionMs);
        publishProgress();
    }

    @Override
    public void reset() {
        dropSource();
        equalizer.release();
        metadata.onNext(PlayerMetadata.EMPTY);
    }

    private void dropSource() {
        if (track != null) {
            qualityMonitor.stop();
            player.stop();
        }
        track = null;
        sourceReady = false;
        playing = false;
        stopTicker();
        audioFocus.abandonFocus();
    }

    // --- the player's events ---

    @Override
    public void onStart() {
        // The source is ready: the preview starts at once unless it was paused while loading.
        // Later ready calls (after a pause or seek) leave the state alone.
        if (track == null || sourceReady) {
            return;
        }
        sourceReady = true;
        Logger.logDebug(TAG, "ready after " + (clock.getElapsedRealtime() - loadStartedAt) + " ms");
        if (startWhenReady) {
            resume();
        } else {
            publishProgress();
            states.onNext(IdleState.getInstance());
        }
    }

    @Override
    public void onStop() {
        // Played to the end.
        if (track == null) {
            return;
        }
        publishProgress();
        playing = false;
        sourceReady = false;
        stopTicker();
        audioFocus.abandonFocus();
        track = null;
        states.onNext(PlayingState.getInstance());
    }

    @Override
    public void onError(int errorCode) {
        if (track == null) {
            return;
        }
        dropSource();
        states.onNext(new PlayerError(errorCode));
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        equalizer.open(audioSessionId);
    }

    @Override
    public void onFocusLost(int focusChange) {
        Logger.logDebug(TAG, "audio focus lost: " + focusChange);
        pause();
    }

    // --- metadata ---

    private void startTicker() {
        stopTicker();
        handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    private void stopTicker() {
        handler.removeCallbacks(progressTick);
    }

    private void publishProgress() {
        if (track == null || !sourceReady) {
            return;
        }
        long length = player.getDuration();
        long position = player.getPosition();
        if (length > 0) {
            publishInfo(Math.max(0, Math.min(position, length)), length);
        } else {
            publishInfo(-1, -1);
        }
    }

    private void publishInfo(long position, long length) {
        metadata.onNext(new PlayerMetadata(new TrackInfo(track.getMediaId(), track.getArtistName(),
                track.getTitle(), position, length)));
    }
}
