package com.app.constraints.storage;

/**
 * Single query for whether playback is allowed; TrackConstraintChecker reads it.
 */
public interface PlaybackAllowed {
    boolean isAllowed();
}
