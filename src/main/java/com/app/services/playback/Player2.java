package com.app.services.playback;

import android.net.Uri;

/**
 * The audio player TrackPlayer drives. setSource plays a URI, setPath a local (possibly encrypted)
 * file. getPosition and getDuration are in milliseconds; events go to the PlaybackListener.
 */
public interface Player2 {
    void setPath(String path);

    void setSource(Uri uri);

    void play();

    void pause();

    void stop();

    void setVolume(float volume);

    boolean isPrepared();

    boolean isPlaying();

    void seekTo(int position);

    int getDuration();

    int getPosition();

    void release();

    void prepare();

    void addListener(PlaybackListener listener);
}
