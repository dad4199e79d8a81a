// Stand-in for ExoPlayer 2: the track groups of a source (the app reads none).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
