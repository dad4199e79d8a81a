package com.app.services;

import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;

/**
 * Reports how far a track was listened to when playback moves on from it.
 */
public class PlaybackNotifier {
    private final EventLogger eventLogger;

    public PlaybackNotifier(EventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }

    /** played and total are in milliseconds; a track that never started (0) is not reported. */
    public void saveProgress(Track track, int played, int total) {
        if (track == null || played <= 0) {
            return;
        }
        StringCache params = new StringCache();
        params.put("track_name", track.toString());
        params.put("played_seconds", String.valueOf(played / 1000));
        params.put("total_seconds", String.valueOf(Math.max(total, 0) / 1000));
        eventLogger.logEvent("track_progress", params);
    }
}
