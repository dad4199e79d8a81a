/*
 * Contract for whether a track is allowed; CompositeTrackPolicy and EligibilityCheckerImpl both
 * use it.
 */
package com.app.constraints.rules;

import androidx.annotation.NonNull;

import com.app.Track;

public interface TrackFilter {

    boolean isAllowed(@NonNull Track track);
}
