package com.app.api.source;

import com.app.Track;
import com.app.api.ErrorMessages;
import com.app.api.TrackUrlTask;
import com.app.api.model.ContentRightsWithRbt;

public class RemoteTrackSource implements TrackSource {

    private TrackUrlTask loader;

    @Override
    public void load(final Track track, final TrackLoader.LoadCallback callback) {
        cancel();
        loader = new TrackUrlTask();
        loader.setCallback(new TrackUrlTask.TrackUrlCallback() {
            @Override
            public void onSuccess(ContentRightsWithRbt contentRights) {
                callback.onSuccess(contentRights);
            }

            @Override
            public void onError(Exception exc) {
                callback.onError(ErrorMessages.messageOf(exc));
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
