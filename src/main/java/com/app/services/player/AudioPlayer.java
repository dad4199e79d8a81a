/*
 * Plays audio from a URI on an Android MediaPlayer and reports start, audio session, stop and
 * errors to a single PlaybackListener. setSource resets the player and prepares it asynchronously;
 * the prepared callback sets the flag that play, pause, seekTo, getDuration and getPosition check.
 * release frees the MediaPlayer and clears initialized, after which the next reset builds a new
 * one through initPlayer. The callbacks call the listener without a null check, so addListener has
 * to come before setSource.
 */
package com.app.services.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;

import com.app.Logger;
import com.app.services.playback.CachablePlayer;
import com.app.services.playback.PlaybackListener;
import com.app.tools.TrackDecoder;

import java.io.IOException;

public class AudioPlayer implements CachablePlayer {

    private MediaPlayer player;
    private PlaybackListener listener;
    private Context context;
    private boolean prepared = false;
    private boolean initialized = false;
    protected TrackDecoder decoder;

    public AudioPlayer(Context context, TrackDecoder decoder) {
        this.context = context;
        this.decoder = decoder;
        initPlayer();
    }

    private void initPlayer() {
        player = new MediaPlayer();
        initialized = true;
        // A partial wake lock keeps the CPU running while audio plays with the screen off; this
        // needs the WAKE_LOCK permission.
        player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        setListeners();
    }

    private void setListeners() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    prepared = true;
                    listener.onStart();
                    listener.onAudioSessionId(player.getAudioSessionId());
                    Logger.logDebug("ZMediaPlayer", "onPrepared");
                } catch (Exception e) {
                    Logger.logException(this, e);
                }
            }
        });

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onStop();
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error handled, so MediaPlayer does not follow it with
                // onCompletion and the listener gets no onStop.
                listener.onError(mapError(what));
                prepared = false;
                return true;
            }
        });
    }

    @Override
    public void addListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSource(Uri uri) {
        resetPlayer();
        prepared = false;
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (IOException e) {
            listener.onError(-1);
        }
    }

    @Override
    public void setPath(String path) {
        // Only hands the path to the decoder; the MediaPlayer's source and state are not touched.
        decoder.decode(path);
    }

    @Override
    public void play() {
        try {
            // Calls made before onPrepared are ignored rather than queued.
            if (prepared && initialized) {
                player.start();
            }
        } catch (Exception e) {
            listener.onError(-1);
        }
    }

    @Override
    public void pause() {
        if (prepared && initialized) {
            player.pause();
        }
    }

    @Override
    public void seekTo(int pos) {
        if (prepared && initialized) {
            player.seekTo(pos);
        }
    }

    @Override
    public void stop() {
        // Stopping resets the player to idle, so a new setSource is needed before playing again.
        resetPlayer();
    }

    private void resetPlayer() {
        // After release, initialized is false and this builds a fresh MediaPlayer with listeners
        // instead of resetting the freed one.
        if (initialized) {
            prepared = false;
            player.reset();
        } else {
            initPlayer();
        }
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void setVolume(float v) {
        if (initialized)
            player.setVolume(v, v);
    }

    @Override
    public boolean isPlaying() {
        return initialized && prepared && player.isPlaying();
    }

    @Override
    public int getDuration() {
        return (initialized && prepared) ? player.getDuration() : -1;
    }

    @Override
    public int getPosition() {
        return (initialized && prepared) ? player.getCurrentPosition() : -1;
    }

    @Override
    public void release() {
        player.release();
        initialized = false;
        prepared = false;
    }

    @Override
    public void prepare() {
        resetPlayer();
    }

    /**
     * Malformed media maps to 4, timeout to 0, and unknown or any other code to -1.
     */
    private int mapError(int what) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                return 4;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            default:
                return -1;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                return 0;
        }
    }

    @Override
    public boolean supportsExtension(String extension) {
        return true;
    }
}
