package com.app.adapters.list;

import com.app.Track;

/**
 * Receives clicks from a track row binding. inList is true when the row was bound with a label
 * (a playlist name or position), so the click comes from a list the track belongs to.
 */
public interface ListItemHandler {

    void onTrackClick(Track track, boolean inList);
}
