/*
 * Wraps a Track with a separate cancel flag, reading title, id and quality from the track on each
 * call.
 */
package com.app.services.downloader.core;

import com.app.Track;

public class TrackInfo {

    private final Track track;
    private boolean cancelled;

    public TrackInfo(Track t) {
        track = t;
    }

    /**
     * True when the track's constraint rules carry flag 2.
     */
    public boolean isHighQuality() {
        return track.getConstraintRules().hasFlag(2);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getTitle() {
        return track.getDisplayName();
    }

    public String getId() {
        // The media id as text; UniqueFileCreator falls back to it when the title cannot be
        // cleaned.
        return String.valueOf(track.getMediaId());
    }

}
