// Stand-in for ExoPlayer 2: playback speed and pitch; the stand-in player never changes them.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
