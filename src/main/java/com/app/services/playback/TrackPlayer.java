/*
 * Drives playback of the current Track. It chooses between a local file, a decoded file and a
 * streamed URL, feeds that source to a Player2, and mirrors each transition into both the track's
 * own playback state and the PlaybackStateTracker. A new track goes through play, which may first
 * wait for an audio ad, and then through startTrack, which either sets a local source or asks
 * TrackLoader for a URL. The player's callbacks come back to onStart, onStop and onError, which
 * start playback once the source is ready, move to the next track, or report and recover from
 * failures. Next, previous and random tracks come from the TrackRotator, and tracks for which
 * policy.score is not 1 are skipped.
 */
package com.app.services.playback;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.Tools;
import com.app.analytics.EventLogger;
import com.app.analytics.TimedEventLogger;
import com.app.analytics2.StringCache;
import com.app.api.ErrorMessages;
import com.app.api.model.ContentRightsWithRbt;
import com.app.api.source.TrackLoader;
import com.app.api.token.TokenStore;
import com.app.constraints.ConstraintRules;
import com.app.constraints.rules.TrackPolicy;
import com.app.custom.AdListener;
import com.app.preparation.TrackPreparer;
import com.app.quality.monitor.QualityMonitor;
import com.app.rotation.EmptyTrackRotator;
import com.app.rotation.TrackRotator;
import com.app.services.ConstraintRulesMapper;
import com.app.services.PlaybackNotifier;
import com.app.services.PlaybackStateTracker;
import com.app.services.PlaybackTracker;
import com.app.services.TrackReporter;
import com.app.tools.AppFlags;
import com.app.tools.AppPreferences;
import com.app.tools.AudioFocusHelper;
import com.app.tools.FileTypeUtils;
import com.app.tools.PlaybackEventHandler;
import com.app.tools.TrackDecoder;
import com.app.tools.captcha.CaptchaHandler;
import com.app.tools.captcha.CaptchaListeners;
import com.rumuz.app.R;
import net.solnoto.equalizer.controller.EqualizerSession;
import net.solnoto.settings.EqualizerFactory;

import digital.box.AudioAdManager;

import java.util.Locale;

public class TrackPlayer implements PlaybackControl, PlaybackListener, TrackDecoder.ResultListener {
    private Track currentTrack;

    /**
     * Placeholder until setRotator is called; every next, previous and random pick goes through
     * whichever rotator is set.
     */
    private TrackRotator rotator = new EmptyTrackRotator();

    private Context context;
    private AudioFocusHelper audioFocusHelper;
    private TrackLoader trackLoader;
    private TrackDecoder trackDecoder;
    private WifiManager.WifiLock wifiLock;
    private TrackPreparer trackPreparer;
    private Player2 player;

    private PlaybackStateTracker playbackStateTracker;

    private PlaybackNotifier notifier;

    private PlaybackEventHandler playbackEventHandler;

    private PlaybackTracker tracker;

    private net.solnoto.logger.Logger logger;

    private TrackPolicy policy;

    private TokenStore tokenStore;

    private final EventLogger eventLogger;

    private final TimedEventLogger timedEventLogger;

    private final QualityMonitor qualityMonitor;

    private final TrackReporter reporter;

    private final EqualizerSession equalizer;

    /**
     * Counts refused tracks in requestTrack; playLocal and playOnline reset it whenever a source
     * is actually set.
     */
    private final PlayerReadyCallback readyCallback;

    /**
     * Position kept by onError for a streamed track so that the next start() can resume there; 0
     * means nothing is saved.
     */
    private int savedPosition;

    public TrackPlayer(final Context context,
                       final AudioFocusHelper audioFocusHelper,
                       final TrackLoader trackLoader,
                       final TrackDecoder trackDecoder,
                       final WifiManager.WifiLock wifiLock,
                       final TrackPreparer trackPreparer,
                       final Player2 player,
                       final PlaybackStateTracker playbackStateTracker,
                       final PlaybackNotifier notifier,
                       final PlaybackEventHandler playbackEventHandler,
                       final PlaybackTracker tracker,
                       final net.solnoto.logger.Logger logger,
                       final TrackPolicy policy,
                       final TokenStore tokenStore,
                       final TrackReporter reporter,
                       final EventLogger eventLogger,
                       final TimedEventLogger timedEventLogger,
                       final QualityMonitor qualityMonitor) {
        this.context = context;
        this.audioFocusHelper = audioFocusHelper;
        this.trackLoader = trackLoader;
        this.trackDecoder = trackDecoder;
        this.wifiLock = wifiLock;
        this.trackPreparer = trackPreparer;
        this.player = player;
        this.playbackStateTracker = playbackStateTracker;
        this.notifier = notifier;
        this.playbackEventHandler = playbackEventHandler;
        this.tracker = tracker;
        // The player reports onStart, onStop, onError and onAudioSessionId back here; when player
        // is a DelegatingPlayer, this listener is registered on every CachablePlayer it holds.
        this.player.addListener(this);
        // Decoded files come back through onDecoded.
        trackDecoder.setListener(this);
        this.logger = logger;
        this.policy = policy;
        this.tokenStore = tokenStore;
        this.eventLogger = eventLogger;
        this.timedEventLogger = timedEventLogger;
        this.qualityMonitor = qualityMonitor;
        this.reporter = reporter;
        this.resetSavedPosition();
        this.equalizer = EqualizerFactory.createSession(context);
        this.readyCallback = new ReadyCountdown();
    }

    public void setRotator(TrackRotator rotator) {
        this.rotator = rotator;
    }

    public void play(final Track track) {
        // Called with the current track, play toggles: playing pauses, buffering is ignored, and
        // paused or stopped loads the track again through loadCurrent.
        if (currentTrack != null && track == currentTrack) {
            switch (currentTrack.getPlaybackState()) {
                case STATE_PLAYING:
                    pause(true);
                    return;
                case STATE_BUFFERING:
                    return;
                case STATE_PAUSED:
                case STATE_STOPPED:
                    loadCurrent();
                    return;
            }
        } else if (currentTrack != null) {
            // When switching tracks, any decode still running for the old track is cancelled and
            // its progress is saved before currentTrack changes.
            if (trackDecoder != null) {
                trackDecoder.cancel();
            }
            currentTrack.setPlaybackState(Track.PlaybackState.STATE_STOPPED);
            // The state is set to stopped first, so getPosition reads the player rather than
            // returning 0 for a buffering track.
            notifier.saveProgress(currentTrack, getPosition(), getDuration());
            resetSavedPosition();
        }
        // A track the policy refuses never becomes current; playNextTrack starts its search from
        // that track instead.
        if (policy.score(track) == 1) {
            setCurrentTrack(track);

            // Loads at once when no ad is due, or when the track has a local path and
            // adForDownloaded is false; otherwise the ad comes first and adListener loads the
            // track afterwards. Example: with an ad due, a local path and adForDownloaded false,
            // the test is false || (true && true), so the track loads directly.
            if (!AudioAdManager.isAdDue() || currentTrack.hasPath() && !AppFlags.adForDownloaded) {
                // Drops any adListener registration left from an earlier ad wait, since the track
                // is loaded directly here.
                removeAdListener();
                loadCurrent();
            } else {
                showDigitalBoxAd();
            }
        } else {
            playNextTrack(false, track);
        }
    }

    private void loadCurrent() {
        // BUFFERING makes start(), seekTo and repeated play calls for this track return early
        // until onStart or a pause changes the state.
        currentTrack.setPlaybackState(Track.PlaybackState.STATE_BUFFERING);
        startTrack(currentTrack);
    }

    private void showDigitalBoxAd() {
        Logger.logDebug(TAG, "prepareDigitalBoxAd");
        // Marked BUFFERING while the ad loads and plays, so play on this track and start() both
        // return early.
        currentTrack.setPlaybackState(Track.PlaybackState.STATE_BUFFERING);
        AudioAdManager ad = AudioAdManager.getInstance();
        ad.addListener(adListener);
        // The ad is loaded only if one is not already loaded; the listener is added in either
        // case.
        if (!ad.isAdLoaded()) {
            Logger.logDebug(TAG, "loadAdDigitalBoxAd");
            ad.loadAd();
        }
    }

    private void removeAdListener() {
        Logger.logDebug(TAG, "removeDigitalBoxListener");
        if (AudioAdManager.isInitialized()) {
            AudioAdManager.getInstance().removeListener(adListener);
        }
    }

    private void setCurrentTrack(final Track track) {
        currentTrack = track;
        // The old source is paused and the players are prepared before the trackers point to the
        // new track; the tracker restarts at state 0 and position 0.
        player.pause();
        player.prepare();
        playbackStateTracker.setTrack(currentTrack);
        playbackStateTracker.setPlaybackState(0, 0L);
        tracker.startTracking(currentTrack);
    }

    private void startTrack(final Track track) {
        try {
            trackPreparer.prepare(track);
            final String filePath = track.getPath();
            // A local file is used only when the policy accepts its path; anything else is
            // requested from the loader. Encrypted files go through setPath and plain ones through
            // playLocal.
            if (track.hasPath() && policy.isBlocked(filePath)) {
                Logger.logDebug("Player", "restore - " + track.toString() + " | " + filePath);
                if (FileTypeUtils.isEncrypted(filePath)) {
                    player.setPath(filePath);
                } else {
                    Logger.logDebug("Player", "play local - " + track.toString() + " | " + filePath);
                    playLocal(filePath);
                }
            } else {
                requestTrack(track);
            }
        } catch (final Exception e) {
            // Any exception raised while preparing or setting the source is logged and not
            // rethrown.
            Logger.logException(this, e);
        }
    }

    private void requestTrack(final Track track) {
        trackLoader.load(track, new TrackLoader.LoadCallback() {
            @Override
            public void onSuccess(final ContentRightsWithRbt track2Url) {
                // An answer for a track that is no longer current is dropped, because currentTrack
                // may have changed while the track was loading.
                if (currentTrack != track) {
                    return;
                }
                Logger.logDebug("PlayerActions", "play - " + currentTrack.toString() + " | " + track2Url.getUrl());
                currentTrack.setGenre(track2Url.getRbtUrl());
                currentTrack.setUrl(track2Url.getUrl());

                // The server's rules are stored on the track before it is scored again, so that
                // policy.score takes them into account.
                final ConstraintRules rules = ConstraintRulesMapper.toRules(track2Url);
                currentTrack.setConstraintRules(rules);

                if (policy.score(currentTrack) == 1) {
                    playOnline(currentTrack);
                } else {
                    reporter.report(currentTrack.getKey(), currentTrack.getConstraintRules());
                    // trySkip counts down on each refusal. From 10, nine refusals in a row skip
                    // onward and the tenth resets the counter and stops instead, so a run of
                    // refused tracks cannot skip forever.
                    if (readyCallback.trySkip()) {
                        playNext(false);
                    } else {
                        readyCallback.onReady();
                        stop();
                    }
                }
            }

            @Override
            public void onError(final String mp3Url) {
                // The same staleness check applies here; on this path the loader still supplies a
                // URL, which is then played as it is.
                if (currentTrack != track) {
                    return;
                }
                Logger.logDebug("PlayerActions", "play - " + currentTrack.toString() + " | " + mp3Url);
                currentTrack.setUrl(mp3Url);
                playOnline(currentTrack);
            }

            @Override
            public void onErrorCode(final int errorCode) {
                Tools.showToast(errorCode, false);
                pause(false);
                player.stop();
                playbackStateTracker.setPlaybackState(0, 0);
            }
        });
    }

    @Override
    public void onDecoded(final String path) {
        if (currentTrack != null) {
            Logger.logDebug("Player", "play chipped - " + currentTrack.toString() + " | " + currentTrack.getPath());
            playLocal(path);
        }
    }

    private void playLocal(final String path) {
        try {
            // Setting a playable source resets the refusal countdown used in requestTrack.
            readyCallback.onReady();
            Logger.logDebug("PlayerActions", "playLocal");
            // Local playback does not need Wi-Fi, so any lock that is held is released.
            releaseWifiLock();
            player.setSource(Uri.parse(path));
            final StringCache params = new StringCache();
            params.put("track_name", currentTrack.toString());
            params.put("track_is_chipped", String.valueOf(FileTypeUtils.isEncrypted(path)));
            eventLogger.logEvent("play_downloaded_track", params);
        } catch (final Exception e) {
            // A failure to set the source is reported as code -1, and playback moves on to the
            // next track.
            onError(-1);
            playNext(false);
            Logger.logException(this, e);
        }
    }

    private void playOnline(final Track track) {
        try {
            readyCallback.onReady();
            // Streaming keeps the Wi-Fi lock; pause, stop and playLocal release it.
            acquireWifiLock();

            // The captcha check runs alongside playback. The source below is set whatever the
            // check's outcome, and on success the track is played again only if it is still
            // current.
            if (AppFlags.captchaEnabled && track.getQuality() == 1) {
                CaptchaHandler.getInstance(tokenStore, eventLogger)
                        .checkCaptchaForTrack(
                                track, new CaptchaListeners.Listener() {
                                    @Override
                                    public void onSuccess() {
                                        Logger.logDebug("ZNCaptchaDialog", "onCaptchaAccept");
                                        if (track == currentTrack) {
                                            play(currentTrack);
                                        }
                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                });
            }

            final String mp3Url = track.getUrl();
            qualityMonitor.setTrack(track);
            player.setSource(Uri.parse(mp3Url));
            final StringCache params = new StringCache();
            params.put("track_name", currentTrack.toString());
            eventLogger.logEvent("play_online_track", params);
            Logger.logDebug("PlayerActions", "playOnLine with link: " + mp3Url);
            // Starts the timer that onStart ends once the source is ready.
            if (currentTrack.getQuality() == 1) {
                timedEventLogger.logEvent("preparing_track_time");
            }
        } catch (final Exception e) {
            Logger.logException(this, e);
        }
    }

    public void playNext(final boolean byStop) {
        // byStop is true only when called from onStop and from onError with code 423, and only
        // then can replay-one apply.
        playNextTrack(byStop, currentTrack);
    }

    private void playNextTrack(final boolean byStop, Track track) {
        if (track == null) {
            return;
        }
        Logger.logDebug("PlayerActions", "playNextTrack");
        try {
            if (isAdBlocking()) {
                return;
            }

            // Replay-one needs both the preference and a byStop call, so calls made with byStop
            // false still move on to another track.
            if (shouldReplayOne(byStop)) {
                replayOne();
            } else {
                final Track candidate;
                if (AppPreferences.isShuffle(context)) {
                    candidate = pickRandomTrack();
                } else {
                    candidate = nextPlayable(track);
                }
                // If no candidate is playable, playback is paused and rewound to 0; checkCandidate
                // may already have stopped it.
                if (candidate != null) {
                    play(candidate);
                } else {
                    stopPlayback();
                }
            }
        } catch (final Exception e) {
            Logger.logException(this, e);
        }
    }

    private void stopPlayback() {
        pause(false);
        seekTo(0);
    }

    private void replayOne() {
        Logger.logDebug("Player", "ReplayOneOn seekTo(0)");
        seekTo(0);
        start();
    }

    private boolean shouldReplayOne(final boolean byStop) {
        return AppPreferences.isReplayOne(context) && byStop;
    }

    /**
     * Steps through the rotation from track until a candidate is accepted or checkCandidate
     * returns null. Example: in the order A, B, C with B refused, starting from A, getNext(A)
     * gives B, which is refused, and getNext(B) gives C, which is accepted, so C is returned. If
     * A, B and C were all refused, the walk would come back to A, and checkCandidate would stop
     * playback and return null, which ends the loop because isAcceptable(null) is true.
     */
    private Track nextPlayable(final Track track) {
        Track candidate = track;
        do {
            candidate = checkCandidate(track, rotator.getNext(candidate));
        } while (!isAcceptable(candidate));
        return candidate;
    }

    // Returns null and stops playback once the rotation wrapped back to an unplayable start track
    private Track checkCandidate(Track startTrack, Track candidate) {
        // Getting back to the start track means a full cycle: the start track is returned if it is
        // acceptable itself, otherwise stop() runs, which also clears currentTrack.
        if (candidate == startTrack) {
            if (isAcceptable(candidate)) {
                return candidate;
            } else {
                stop();
                candidate = null;
            }
        }
        return candidate;
    }

    private boolean isAcceptable(Track candidate) {
        // null counts as acceptable so that the search loops end on it.
        return candidate == null || policy.score(candidate) == 1;
    }

    /**
     * A refused first pick becomes the reference track. Random picks continue until one is
     * accepted or that same track is drawn again, in which case checkCandidate stops playback and
     * returns null.
     */
    private Track pickRandomTrack() {
        Track candidate = rotator.getRandomTrack();
        if (isAcceptable(candidate)) {
            return candidate;
        } else {
            final Track startTrack = candidate;
            candidate = checkCandidate(startTrack, rotator.getRandomTrack());
            while (!isAcceptable(candidate)) {
                candidate = checkCandidate(startTrack, rotator.getRandomTrack());
            }
            return candidate;
        }
    }

    public void playPrev() {
        playPrevTrack(currentTrack);
    }

    private void playPrevTrack(Track track) {
        if (track == null) {
            return;
        }
        Logger.logDebug("PlayerActions", "onPlayPrev");
        if (isAdBlocking()) {
            return;
        }

        // Above 10000 from getPosition, the current track restarts instead of going back a track.
        if (getPosition() > 10000) {
            replayOne();
        } else {
            final Track prev = previousPlayable(track);
            // If there is no acceptable previous track, nothing further is played from here.
            if (prev != null) {
                play(prev);
            }
        }
    }

    /**
     * Walks backwards with the same full-cycle rule as nextPlayable.
     */
    private Track previousPlayable(final Track track) {
        Track candidate = track;
        do {
            candidate = checkCandidate(track, rotator.getPrevious(candidate));
        } while (!isAcceptable(candidate));
        return candidate;
    }

    private boolean isAdBlocking() {
        if (AudioAdManager.isInitialized()) {
            // Shows the wait message each time it blocks; callers then return without acting.
            if (AudioAdManager.getInstance().isAdPlaying()) {
                Toast.makeText(context, R.string.wait_audio_ad, Toast.LENGTH_LONG).show();
                return true;
            }
        }
        return false;
    }

    @Override
    public void start() {
        // With no current track, or with a refused one, start falls back to pause, which does
        // nothing when currentTrack is null.
        if (currentTrack == null || policy.score(currentTrack) != 1) {
            pause(false);
            return;
        }

        Logger.logDebug("PlayerActions", "start");
        if (isAdBlocking()) {
            return;
        }
        // While the source is still loading, start waits; onStart calls it again once the player
        // is ready.
        if (isBuffering()) {
            return;
        }
        // Without a prepared source, start hands over to play(currentTrack), which acts according
        // to the track's state.
        if (!player.isPrepared()) {
            play(currentTrack);
        } else {
            // Only streamed tracks take the Wi-Fi lock.
            if (!currentTrack.hasPath()) {
                acquireWifiLock();
            }
            audioFocusHelper.requestFocus();
            // A position saved by onError is applied before play and then cleared, so it is used
            // only once.
            if (hasSavedPosition()) {
                restorePosition();
            }
            player.play();
            playbackStateTracker.setBasePosition(player.getDuration());
            currentTrack.setPlaybackState(Track.PlaybackState.STATE_PLAYING);
            playbackStateTracker.setPlaybackState(3, getPosition());
        }
    }

    @Override
    public void pause(final boolean byUser) {
        if (currentTrack == null) {
            return;
        }
        Logger.logDebug("PlayerActions", "pause");
        // While an ad is playing, pause changes nothing apart from the message shown by
        // isAdBlocking.
        if (!isAdBlocking()) {
            if (byUser) {
                // The audio event is sent only when byUser is true; internal pauses, such as those
                // from onErrorCode or stopPlayback, skip it.
                playbackEventHandler.handleAudioEvent(8);
            }
            releaseWifiLock();
            player.pause();
            currentTrack.setPlaybackState(Track.PlaybackState.STATE_PAUSED);
            playbackStateTracker.setPlaybackState(2, getPosition());
        }
    }

    /**
     * Clears currentTrack, so state 1 is reported with a position of 0.
     */
    public void stop() {
        Logger.logDebug("PlayerActions", "stop");
        player.stop();
        releaseWifiLock();
        audioFocusHelper.abandonFocus();
        if (null != currentTrack) {
            currentTrack.setPlaybackState(Track.PlaybackState.STATE_STOPPED);
            currentTrack = null;
        }
        playbackStateTracker.setPlaybackState(1, getPosition());
    }

    public void seekTo(final int position) {
        // Seeks are ignored while the track is loading.
        if (currentTrack != null && currentTrack.getPlaybackState() == Track.PlaybackState.STATE_BUFFERING) {
            return;
        }
        player.seekTo(position);
        // Keeps the tracker's current state code and updates only the position.
        final int state = playbackStateTracker.getController().getState().getCode();
        playbackStateTracker.setPlaybackState(state, position);
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public boolean isPlayerPlaying() {
        return player.isPlaying();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getPosition() {
        if (currentTrack != null && currentTrack.getPlaybackState() != Track.PlaybackState.STATE_BUFFERING) {
            return player.getPosition();
        }
        return 0;
    }

    public Track getCurrentTrack() {
        return currentTrack;
    }

    @Override
    public boolean isBuffering() {
        return currentTrack != null && currentTrack.getPlaybackState() == Track.PlaybackState.STATE_BUFFERING;
    }

    private void resetSavedPosition() {
        savedPosition = 0;
    }

    private void savePosition() {
        // Stores getPosition's value. A stored 0 counts as nothing saved, so there is nothing to
        // restore.
        savedPosition = getPosition();
    }

    private boolean hasSavedPosition() {
        return savedPosition > 0;
    }

    private void restorePosition() {
        player.seekTo(savedPosition);
        resetSavedPosition();
    }

    @Override
    public void onStart() {
        if (currentTrack != null) {
            if (currentTrack.getQuality() == 1) {
                StringCache params = new StringCache();
                params.put("track_name", currentTrack.getDisplayName());
                timedEventLogger.endTimedEvent("preparing_track_time", params);
            }
            switch (currentTrack.getPlaybackState()) {
                // A track paused while it was loading stays paused.
                case STATE_PAUSED:
                    break;
                case STATE_BUFFERING:
                    // The state leaves BUFFERING before start() runs, because start would
                    // otherwise return at its isBuffering check.
                    currentTrack.setPlaybackState(Track.PlaybackState.STATE_PLAYING);
                    start();
                    break;
                case STATE_STOPPED:
                    currentTrack.setPlaybackState(Track.PlaybackState.STATE_PLAYING);
                    start();
                    break;
            }
        }
    }

    @Override
    public void onAudioSessionId(final int sessionId) {
        equalizer.open(sessionId);
    }

    @Override
    public void onStop() {
        // Passing byStop as true lets the replay-one preference apply when a track ends.
        playNext(true);
    }

    @Override
    public void onError(
            final int errorCode) {
        Logger.logDebug(TAG, "onPlayerStop - " + errorCode);
        logPlayerError(errorCode);
        pause(true);
        player.stop();
        if (currentTrack != null) {
            Logger.logDebug(TAG, String.format(Locale.getDefault(), "error playing %s track with uid %s", currentTrack.hasPath() ? "downloaded" : "online", currentTrack.getKey()));
            // Recovery depends on the source. A downloaded file triggers a music rescan, a 423
            // with the network available skips to the next track, and any other streaming failure
            // keeps the position so that a later start() resumes there. Example: a stream that
            // fails with HTTP 503 arrives as 500 from ExoPlayerWrapper, so its position is saved.
            if (currentTrack.hasPath()) {
                ((App) context.getApplicationContext()).scanMusic();
            } else if (errorCode == 423 && Tools.isNetworkAvailable(context)) {
                playNext(true);
            } else {
                savePosition();
            }
        }
    }

    private void logPlayerError(final int error) {
        if (currentTrack != null) {
            // 4 is the code ExoPlayerWrapper gives for an unrecognized input format.
            if (error == 4) {
                final StringCache params = new StringCache();
                params.put("id", String.valueOf(currentTrack.getMediaId()));
                eventLogger.logEvent("incorrect_file_format", params);
            }
            // Every error that happens while there is a current track shows a toast, including
            // errors after which playback skips onward.
            Tools.showToast(ErrorMessages.getMessage(error), false);
        }
    }

    public void release() {
        // stop() runs before player.release(), so the player is stopped and the track cleared
        // while the player is still usable.
        equalizer.release();
        stop();
        player.release();
        playbackEventHandler.handleAudioEvent(8);
        currentTrack = null;
        removeAdListener();
        wifiLock.release();
        tracker.release();
    }

    private void releaseWifiLock() {
        // MainService makes the lock not reference-counted, so one release lets it go however
        // often it was acquired; a lock not held is left alone.
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    private void acquireWifiLock() {
        wifiLock.acquire();
    }

    private static final String TAG = "Player";

    /**
     * Used while an ad delays a track. When the ad ends, it unregisters itself and loads
     * currentTrack, which showDigitalBoxAd left in BUFFERING.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdFinished() {
            Logger.logDebug(TAG, "AudioAdFinishedOrNotAvailable");
            removeAdListener();
            loadCurrent();
        }
    };
}
