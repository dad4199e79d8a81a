package com.app.adapters.listeners;

import com.app.Track;

/**
 * Clicks on a track row: the row itself (play) and its action button (download or menu).
 */
public interface TrackActionListener {
    void onTrackClick(Track track, int position, boolean fromList);

    void onTrackActionClick(Track track, boolean showPopup);
}
