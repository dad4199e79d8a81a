// Stand-in for ExoPlayer 2: the format of a selected track; NO_VALUE where nothing was parsed.
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    public final int sampleRate;
    public final int bitrate;
    public final int height;

    Format(int sampleRate, int bitrate, int height) {
        this.sampleRate = sampleRate;
        this.bitrate = bitrate;
        this.height = height;
    }
}
