/*
 * Routes playback to one of several players chosen by the file extension of each new source, and
 * forwards everything else to that choice. setPath and setSource pick the player, log a
 * start_playing_track event with the extension, then hand over the source. Transport and query
 * calls go to the player picked last, which is defaultPlayer until the first source is set.
 * release, prepare and addListener go to every CachablePlayer in players instead of to the active
 * one.
 */
package com.app.services.playback;

import android.net.Uri;

import com.app.Logger;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.tools.FileTypeUtils;

/**
 * Each source is routed to the first CachablePlayer whose supportsExtension accepts the extension, else
 * to the default player. All later calls go to the player chosen last.
 */
public class DelegatingPlayer implements Player2 {

    private static final String TAG = DelegatingPlayer.class.getSimpleName();

    /**
     * Checked in array order, so when two players accept the same extension the earlier one wins.
     */
    private final CachablePlayer[] players;

    private Player2 defaultPlayer;

    /**
     * Starts as defaultPlayer, so play, seekTo and the queries made before any source is set reach
     * the default player.
     */
    private Player2 activePlayer;

    private final EventLogger eventLogger;

    public DelegatingPlayer(final EventLogger eventLogger,
                            final Player2 defaultPlayer,
                            final CachablePlayer... players) {
        this.eventLogger = eventLogger;
        this.players = players;
        this.defaultPlayer = defaultPlayer;
        activePlayer = defaultPlayer;
    }

    @Override
    public void setPath(String path) {
        final String extension = FileTypeUtils.getExtension(path);
        // The player is chosen before logStart, so the debug log names the player that will
        // receive the source.
        activePlayer = selectPlayer(extension);
        logStart(extension);
        activePlayer.setPath(path);
    }

    @Override
    public void setSource(final Uri uri) {
        final String extension = FileTypeUtils.getExtension(uri);
        activePlayer = selectPlayer(extension);
        logStart(extension);
        activePlayer.setSource(uri);
    }

    private void logStart(final String extension) {
        StringCache params = new StringCache();
        params.put("track_extension", extension);
        eventLogger.logEvent("start_playing_track", params);
        Logger.logDebug(TAG, "Start playing: "+extension+" with "+activePlayer.getClass().getSimpleName());
    }

    private Player2 selectPlayer(final String extension) {
         for (CachablePlayer player : players) {
             if (player.supportsExtension(extension)){
                 return player;
             }
         }
         return defaultPlayer;
    }

    @Override
    public void play() {
        activePlayer.play();
    }

    @Override
    public void pause() {
        activePlayer.pause();
    }

    @Override
    public void stop() {
        activePlayer.stop();
    }

    @Override
    public void setVolume(float volume) {
        activePlayer.setVolume(volume);
    }

    @Override
    public boolean isPrepared() {
        return activePlayer.isPrepared();
    }

    @Override
    public boolean isPlaying() {
        return activePlayer.isPlaying();
    }

    @Override
    public void seekTo(int position) {
        activePlayer.seekTo(position);
    }

    @Override
    public int getDuration() {
        return activePlayer.getDuration();
    }

    @Override
    public int getPosition() {
        return activePlayer.getPosition();
    }

    @Override
    public void release() {
        // Fans out to every CachablePlayer rather than to the active one; defaultPlayer gets this
        // call only if it was also passed among players.
        for (CachablePlayer player: players) {
            player.release();
        }
    }

    @Override
    public void prepare() {
        for (CachablePlayer player: players) {
            player.prepare();
        }
    }

    @Override
    public void addListener(PlaybackListener listener) {
        // Registering on every CachablePlayer means the listener hears events from whichever of
        // them is selected later.
        for (CachablePlayer player: players) {
            player.addListener(listener);
        }
    }
}
