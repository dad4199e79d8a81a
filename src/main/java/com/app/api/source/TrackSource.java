/*
 * Loads a track for TrackLoader and can cancel an unfinished load.
 */
package com.app.api.source;

import com.app.Track;

public interface TrackSource {

    void load(Track track, TrackLoader.LoadCallback callback);

    void cancel();

}
