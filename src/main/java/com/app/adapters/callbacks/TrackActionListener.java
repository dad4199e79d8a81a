package com.app.adapters.callbacks;

import com.app.Track;
import com.app.adapters.list.ListItemHandler;

/**
 * Clicks on a published live set's track row: the row itself (play) and, through the row
 * binding's action icon, its download button.
 */
public interface TrackActionListener extends ListItemHandler {

    void onItemClick(Track track, int position, boolean hasOptions);

    void onDownloadClick(Track track, boolean hasOptions);

    /** The row binding reports its action icon here; it is the download button. */
    @Override
    default void onTrackClick(Track track, boolean inList) {
        onDownloadClick(track, inList);
    }
}
