/*
 * Treats a track as eligible only when the readable flag is enabled and the filter allows the
 * track.
 */
package com.app.constraints.rules;

import androidx.annotation.NonNull;

import com.app.Track;
import com.app.constraints.settings.ReadableFlag;

public class EligibilityCheckerImpl implements EligibilityChecker {

    @NonNull
    private final TrackFilter trackFilter;

    @NonNull
    private final ReadableFlag premiumCheck;

    public EligibilityCheckerImpl(@NonNull TrackFilter trackFilter, @NonNull ReadableFlag premiumCheck) {
        this.trackFilter = trackFilter;
        this.premiumCheck = premiumCheck;
    }

    @Override
    public boolean isEligible(@NonNull Track track) {
        // The flag is read first, so the filter is skipped entirely when the flag is off.
        return premiumCheck.isEnabled() && trackFilter.isAllowed(track);
    }
}
