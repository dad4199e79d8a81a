// Stand-in for ExoPlayer 2: a selected track.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

public interface TrackSelection {
    Format getSelectedFormat();
}
