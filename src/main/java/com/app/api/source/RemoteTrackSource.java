/*
 * Resolves a track's play rights through TrackUrlTask and forwards either the result or a mapped
 * error to the load callback.
 */
package com.app.api.source;

import com.app.Track;
import com.app.api.TrackUrlTask;
import com.app.api.model.ContentRightsWithRbt;
import com.rumuz.app.R;

import java.io.IOException;

public class RemoteTrackSource implements TrackSource {

    private TrackUrlTask loader;

    @Override
    public void load(final Track track, final TrackLoader.LoadCallback callback) {
        // Only one task is kept, so an earlier one is cancelled before the field is replaced.
        cancel();
        loader = new TrackUrlTask();
        loader.setCallback(new TrackUrlTask.TrackUrlCallback() {
            @Override
            public void onSuccess(ContentRightsWithRbt contentRights) {
                callback.onSuccess(contentRights);
            }

            // IOException maps to the network message, and anything else to the unknown-error
            // message.
            @Override
            public void onError(Exception exc) {
                // No URL came: the player shows the error and stops instead of playing a text.
                callback.onErrorCode(exc instanceof IOException ? R.string.api_error_network : R.string.api_error_unknown);
            }
        });
        loader.execute(track);
    }

    @Override
    public void cancel() {
        if (loader != null) {
            loader.cancel(true);
        }
    }

}
