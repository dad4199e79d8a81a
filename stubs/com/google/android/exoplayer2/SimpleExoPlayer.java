// Stand-in for ExoPlayer 2: a player that decodes nothing; it opens its source to check it, then keeps state, position (by the clock) and duration, and posts events on the main looper.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class SimpleExoPlayer implements ExoPlayer {
    /** Nothing is decoded, so every source plays for this long. */
    private static final long DEFAULT_DURATION_MS = 180000;
    private static final int DISCONTINUITY_REASON_SEEK = 1;
    private static final int TIMELINE_CHANGE_REASON_PREPARED = 0;
    private static int lastAudioSessionId;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private final Runnable endCheck = () -> {
        checkEnded();
        scheduleEnd();
    };
    private Runnable pendingLoad;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private long durationMs;
    /** Position at clockMs; it advances from there while ready and set to play. */
    private long positionMs;
    private long clockMs;
    private float volume = 1f;
    private int audioSessionId;
    private TrackSelectionArray selections = new TrackSelectionArray();

    SimpleExoPlayer() {
    }

    @Override
    public void prepare(final MediaSource mediaSource) {
        if (released) {
            return;
        }
        cancelPending();
        durationMs = 0;
        positionMs = 0;
        clockMs = SystemClock.elapsedRealtime();
        selections = new TrackSelectionArray();
        if (state != STATE_BUFFERING) {
            setState(STATE_BUFFERING);
        }
        post(l -> l.onLoadingChanged(true));
        // The source is opened when the main looper runs this, as a loader would do it later.
        pendingLoad = () -> load((ExtractorMediaSource) mediaSource);
        handler.post(pendingLoad);
    }

    private void load(ExtractorMediaSource source) {
        pendingLoad = null;
        ExoPlaybackException error = null;
        try {
            DataSource dataSource = source.dataSourceFactory.createDataSource();
            try {
                dataSource.open(new DataSpec(source.uri));
                if (dataSource.read(new byte[16], 0, 16) == C.RESULT_END_OF_INPUT) {
                    throw new UnrecognizedInputFormatException("Empty source: " + source.uri);
                }
            } finally {
                dataSource.close();
            }
        } catch (IOException e) {
            error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e);
        } catch (RuntimeException e) {
            error = new ExoPlaybackException(ExoPlaybackException.TYPE_UNEXPECTED, e);
        }
        post(l -> l.onLoadingChanged(false));
        if (error != null) {
            final ExoPlaybackException failure = error;
            post(l -> l.onPlayerError(failure));
            setState(STATE_IDLE);
            return;
        }
        durationMs = DEFAULT_DURATION_MS;
        positionMs = Math.min(positionMs, durationMs);
        clockMs = SystemClock.elapsedRealtime();
        final TrackSelectionArray tracks = new TrackSelectionArray(
                () -> new Format(Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE));
        selections = tracks;
        post(l -> l.onTimelineChanged(new Timeline(), null, TIMELINE_CHANGE_REASON_PREPARED));
        post(l -> l.onTracksChanged(new TrackGroupArray(), tracks));
        if (audioSessionId == 0) {
            final int id = audioSessionId = ++lastAudioSessionId;
            handler.post(() -> {
                for (AnalyticsListener listener : analyticsListeners) {
                    listener.onAudioSessionId(new AnalyticsListener.EventTime(SystemClock.elapsedRealtime()), id);
                }
            });
        }
        setState(STATE_READY);
        scheduleEnd();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        checkEnded();
        freeze();
        this.playWhenReady = playWhenReady;
        notifyState();
        scheduleEnd();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        freeze();
        this.positionMs = Math.max(0, durationMs > 0 ? Math.min(positionMs, durationMs) : positionMs);
        post(l -> l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK));
        if (state == STATE_ENDED && this.positionMs < durationMs) {
            setState(STATE_READY);
        }
        post(Player.EventListener::onSeekProcessed);
        scheduleEnd();
    }

    /** Keeps position and duration; a new prepare starts over. */
    @Override
    public void stop() {
        if (released) {
            return;
        }
        boolean loading = pendingLoad != null;
        checkEnded();
        freeze();
        cancelPending();
        selections = new TrackSelectionArray();
        if (loading) {
            post(l -> l.onLoadingChanged(false));
        }
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    /** Drops pending events and listeners; later calls do nothing. */
    @Override
    public void release() {
        cancelPending();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        analyticsListeners.clear();
        state = STATE_IDLE;
        released = true;
    }

    @Override
    public int getPlaybackState() {
        checkEnded();
        return state;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        checkEnded();
        return position();
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    /** The whole source counts as loaded once it is ready. */
    @Override
    public int getBufferedPercentage() {
        int current = getPlaybackState();
        return current == STATE_READY || current == STATE_ENDED ? 100 : 0;
    }

    @Override
    public int getCurrentPeriodIndex() {
        return 0;
    }

    @Override
    public TrackSelectionArray getCurrentTrackSelections() {
        return selections;
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    private long position() {
        long position = positionMs;
        if (state == STATE_READY && playWhenReady) {
            position += SystemClock.elapsedRealtime() - clockMs;
        }
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    private void freeze() {
        positionMs = position();
        clockMs = SystemClock.elapsedRealtime();
    }

    private void checkEnded() {
        if (state == STATE_READY && playWhenReady && position() >= durationMs) {
            freeze();
            setState(STATE_ENDED);
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (state == STATE_READY && playWhenReady) {
            handler.postDelayed(endCheck, Math.max(0, durationMs - position()));
        }
    }

    private void cancelPending() {
        handler.removeCallbacks(endCheck);
        if (pendingLoad != null) {
            handler.removeCallbacks(pendingLoad);
            pendingLoad = null;
        }
    }

    private void setState(int state) {
        this.state = state;
        notifyState();
    }

    private void notifyState() {
        final boolean playWhenReady = this.playWhenReady;
        final int state = this.state;
        post(l -> l.onPlayerStateChanged(playWhenReady, state));
    }

    private void post(final Consumer<Player.EventListener> event) {
        handler.post(() -> {
            for (Player.EventListener listener : listeners) {
                event.accept(listener);
            }
        });
    }
}
