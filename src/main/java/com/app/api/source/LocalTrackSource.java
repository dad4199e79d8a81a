/*
 * Handles local tracks synchronously. The file path, or failing that a non-empty URL, goes to
 * onError as its message, and a track with neither gets a string-resource error.
 */
package com.app.api.source;

import com.app.Track;
import com.app.Tools;
import com.rumuz.app.R;

public class LocalTrackSource implements TrackSource {

    @Override
    public void load(Track track, TrackLoader.LoadCallback callback) {
        if (track.hasPath()) {
            callback.onError(track.getPath());
        } else if (!Tools.isEmptyText(track.getUrl())) {
            callback.onError(track.getUrl());
        } else {
            callback.onErrorCode(R.string.its_was_local_track);
        }
    }

    @Override
    public void cancel() {
        // nothing
    }

}
