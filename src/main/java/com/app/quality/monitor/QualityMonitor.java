/*
 * Declares the quality monitor lifecycle: start, then setTrack and play, then stop.
 */
package com.app.quality.monitor;

import android.net.Uri;

import com.app.Track;
import com.google.android.exoplayer2.ExoPlayer;

public interface QualityMonitor {
    void start();

    void setTrack(Track track);

    void play(ExoPlayer player, Uri station);

    void stop();
}
