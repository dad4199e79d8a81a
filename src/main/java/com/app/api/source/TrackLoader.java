/*
 * Picks a track source by quality, cancels the one used before, and delegates loading to it, so
 * only one source is current at a time.
 */
package com.app.api.source;

import com.app.Track;
import com.app.api.model.ContentRightsWithRbt;

public class TrackLoader {

    private TrackSource currentSource;

    public void load(Track track, final LoadCallback callback) {
        if (currentSource != null) {
            currentSource.cancel();
        }
        // Quality 3 selects LocalTrackSource; 1 and every other value, e.g. 2, get a new
        // RemoteTrackSource.
        switch (track.getQuality()) {
            case 1: {
                currentSource = new RemoteTrackSource();
                break;
            }
            case 3: {
                currentSource = new LocalTrackSource();
                break;
            }
            default: {
                currentSource = new RemoteTrackSource();
                break;
            }
        }

        currentSource.load(track, callback);
    }

    public interface LoadCallback {

        void onSuccess(ContentRightsWithRbt contentRights);

        void onError(String message);

        void onErrorCode(int textResId);
    }
}
