// Stand-in for ExoPlayer 2: the timeline of a prepared source (one item, no fields the app reads).
package com.google.android.exoplayer2;

public class Timeline {
    Timeline() {
    }
}
