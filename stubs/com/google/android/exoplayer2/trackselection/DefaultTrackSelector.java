// Stand-in for ExoPlayer 2: the track selector a player is built with (unused by the stand-in player).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
