/*
 * Callback for an unavailable track, fixed to Track rather than generic.
 */
package com.app.constraints;

import com.app.Track;

public interface TrackUnavailableListener {
    void onUnavailable(Track track);
}
