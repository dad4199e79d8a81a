/*
 * Single-question contract for whether a track is eligible; CompositeTrackPolicy delegates to it.
 */
package com.app.constraints.rules;

import androidx.annotation.NonNull;

import com.app.Track;

public interface EligibilityChecker {

    boolean isEligible(@NonNull Track track);
}
