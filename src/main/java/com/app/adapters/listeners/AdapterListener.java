package com.app.adapters.listeners;

import com.app.Track;

/**
 * A tap on a track of a list: the track, its position and whether the tap came from the list row.
 */
public interface AdapterListener {
    void onTrackClick(Track track, int position, boolean fromList);
}
