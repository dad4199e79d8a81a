// Stand-in for ExoPlayer 2: the tracks selected for playback.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    private final TrackSelection[] selections;

    public TrackSelectionArray(TrackSelection... selections) {
        this.selections = selections;
    }

    public TrackSelection[] getAll() {
        return selections.clone();
    }
}
