/*
 * Plays audio through an ExoPlayer instance built at construction and reports its events to a
 * single PlaybackListener. setSource builds an extractor-based media source from a data source
 * factory resolved for each URI, then prepares the player. play and pause only toggle
 * play-when-ready and keep the paused flag in step with it. The nested ExoEventListener reads that
 * flag and the listener to turn state changes into onStart and onStop calls and ExoPlayer failures
 * into numeric error codes. The wrapper itself, registered as an analytics listener, forwards the
 * audio session id, and supportsExtension answers from a fixed, sorted list of lowercase
 * extensions.
 */
package com.app.services.playback;

import android.content.Context;
import android.net.Uri;

import com.app.Logger;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import javax.net.ssl.SSLException;

public class ExoPlayerWrapper extends PlayerEventAdapter implements CachablePlayer {

    private static final String[] SUPPORTED_EXTENSIONS = {"mp4", "mp4a", "fmp4", "mp3", "ogg", "wav", "flac", "zaes", "znf2", "znf"};

    static {
        // Sorted once at class load because supportsExtension uses binarySearch, which needs a sorted
        // array.
        Arrays.sort(SUPPORTED_EXTENSIONS);
    }

    /**
     * Registered on exoPlayer in initPlayer; it keeps a back reference to this wrapper so it can
     * read paused and playbackListener.
     */
    private ExoEventListener listener;

    /**
     * Only one listener is kept: addListener replaces any earlier one, and release sets it to
     * null, after which events are dropped.
     */
    private PlaybackListener playbackListener;

    protected SimpleExoPlayer exoPlayer;

    private DefaultExtractorsFactory extractorsFactory;

    /**
     * Resolved on the first setSource call, not at construction.
     */
    private dagger.Lazy<DataSourceFactoryResolver<Uri>> resolverProvider;

    /**
     * Starts true and is cleared only by play(); ExoEventListener needs it to be true before it
     * reports onStart when the player becomes ready.
     */
    private boolean paused = true;

    public ExoPlayerWrapper(final Context context, final dagger.Lazy<DataSourceFactoryResolver<Uri>> resolverProvider) {
        this.resolverProvider = resolverProvider;
        initPlayer(context);
    }

    private void initPlayer(final Context context) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        exoPlayer = ExoPlayerFactory.newSimpleInstance(
                context,
                new DefaultTrackSelector(videoTrackSelectionFactory));
        listener = new ExoEventListener(this);
        extractorsFactory = new DefaultExtractorsFactory();
        extractorsFactory.setMp3ExtractorFlags(Mp3Extractor.FLAG_DISABLE_ID3_METADATA);
        extractorsFactory.setMp3ExtractorFlags(Mp3Extractor.FLAG_ENABLE_CONSTANT_BITRATE_SEEKING);

        // Both listeners are attached once here: the ExoEventListener gets state and error events,
        // and this object gets analytics callbacks such as onAudioSessionId.
        exoPlayer.addListener(listener);
        exoPlayer.addAnalyticsListener(this);
    }

    @Override
    public void setSource(final Uri uri) {
        // The resolver picks the data source factory for this particular URI, while the shared
        // extractorsFactory decides how the bytes are parsed.
        ExtractorMediaSource.Factory mediaSourceFactory = new ExtractorMediaSource.Factory(resolverProvider.get().createFactory(uri));
        mediaSourceFactory.setExtractorsFactory(extractorsFactory);
        MediaSource mediaSource = mediaSourceFactory.createMediaSource(uri);
        // prepare leaves play-when-ready unchanged, so after pause() the source loads without
        // sounding and ExoEventListener reports onStart once it is ready.
        exoPlayer.prepare(mediaSource);
    }

    @Override
    public void setPath(final String path) {
        setSource(Uri.parse(path));
    }

    @Override
    public void play() {
        // If the source is still loading, ExoPlayer keeps the request and starts playback once the
        // source is ready.
        exoPlayer.setPlayWhenReady(true);
        paused = false;
    }

    @Override
    public void pause() {
        exoPlayer.setPlayWhenReady(false);
        paused = true;
    }

    @Override
    public void stop() {
        // After stop the player is back in STATE_IDLE, so isPrepared returns false until setSource
        // prepares a new source.
        exoPlayer.stop();
        paused = true;
    }

    @Override
    public void setVolume(final float volume) {
        exoPlayer.setVolume(volume);
    }

    @Override
    public boolean isPrepared() {
        return exoPlayer.getPlaybackState() != Player.STATE_IDLE;
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready flag, so it is true from play() onward even while the source
        // is still loading or buffering.
        return exoPlayer.getPlayWhenReady();
    }

    @Override
    public void seekTo(final int position) {
        exoPlayer.seekTo(position);
    }

    @Override
    public int getDuration() {
        // ExoPlayer reports milliseconds as a long; the cast narrows the value to int, as
        // getPosition does too.
        return (int) exoPlayer.getDuration();
    }

    @Override
    public int getPosition() {
        return (int) exoPlayer.getCurrentPosition();
    }

    @Override
    public void release() {
        exoPlayer.release();
        playbackListener = null;
        listener = null;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void addListener(final PlaybackListener listener) {
        playbackListener = listener;
    }

    @Override
    public boolean supportsExtension(String extension) {
        // The input is lower-cased before the search, so "MP3" matches; a null extension throws a
        // NullPointerException.
        return Arrays.binarySearch(SUPPORTED_EXTENSIONS, extension.toLowerCase()) >= 0;
    }

    private static class ExoEventListener implements Player.EventListener {

        private ExoPlayerWrapper player;

        private ExoEventListener(final ExoPlayerWrapper player) {
            this.player = player;
        }

        @Override
        public void onTimelineChanged(final Timeline timeline, final Object manifest, final int reason) {

        }

        @Override
        public void onTracksChanged(final TrackGroupArray trackGroups, final TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(final boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
            // Events that arrive with no listener, for example after release, are ignored.
            if (player.playbackListener != null) {
                // A track that plays to its end with play-when-ready still set is reported as
                // onStop, which TrackPlayer uses to move to the next track.
                if (playWhenReady && playbackState == Player.STATE_ENDED) {
                    player.playbackListener.onStop();
                }
                // Fires when the source finishes preparing while the wrapper is paused, that is,
                // loaded but not yet told to play; the listener decides whether to start. A ready
                // event after play() has play-when-ready set to true and is not reported.
                if (!playWhenReady && playbackState == Player.STATE_READY && player.paused) {
                    player.playbackListener.onStart();
                }
            }
        }

        @Override
        public void onRepeatModeChanged(final int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(final boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(final ExoPlaybackException error) {
            Logger.logExceptionForTag("onPlayerError", error);
            if (player.playbackListener != null) {
                player.playbackListener.onError(getErrorCode(error));
            }
        }

        // Maps ExoPlayer failures to the app's playback error codes
        private int getErrorCode(final ExoPlaybackException error) {
            // Example: an HTTP 503 from the source passes through getSourceErrorCode,
            // getHttpErrorCode and getStatusErrorCode and becomes 500; a renderer failure becomes
            // 1; any other type becomes -1.
            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    return getSourceErrorCode(error.getSourceException());
                case ExoPlaybackException.TYPE_RENDERER:
                    return 1;
            }
            return -1;
        }

        private int getSourceErrorCode(final IOException e) {
            // HTTP failures are tested first. InvalidResponseCodeException is one of their
            // subtypes, and getHttpErrorCode tells it apart from other HTTP failures.
            if (e instanceof HttpDataSource.HttpDataSourceException) {
                return getHttpErrorCode(e);
            }
            if (e instanceof UnrecognizedInputFormatException) {
                return 4;
            }
            if (e instanceof SocketTimeoutException) {
                return 0;
            }
            return -1;
        }

        private int getHttpErrorCode(IOException e) {
            // Only a bad status code is mapped by its number. Other HTTP failures give 3 when
            // caused by an SSLException and 2 otherwise.
            if (e instanceof HttpDataSource.InvalidResponseCodeException) {
                return getStatusErrorCode(
                        ((HttpDataSource.InvalidResponseCodeException) e).responseCode);
            }
            if (e.getCause() instanceof SSLException) {
                return 3;
            }
            return 2;
        }

        private int getStatusErrorCode(int responseCode) {
            // Every code from 500 up becomes 500 and 423 stays 423; every other code, such as 404
            // or a 3xx, gives -1.
            if (responseCode >= 400) {
                if (responseCode >= 500) {
                    return 500;
                }
                if (responseCode == 423) {
                    return 423;
                }
            }
            return -1;
        }

        @Override
        public void onPositionDiscontinuity(final int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(final PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }
    }

    @Override
    public void onAudioSessionId(final AnalyticsListener.EventTime eventTime, final int audioSessionId) {
        // The session id reaches the listener through its onAudioSessionId.
        if (playbackListener != null) {
            playbackListener.onAudioSessionId(audioSessionId);
        }
    }
}
