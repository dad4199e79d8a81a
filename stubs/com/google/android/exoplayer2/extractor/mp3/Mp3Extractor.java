// Stand-in for ExoPlayer 2: the MP3 extractor's flags.
package com.google.android.exoplayer2.extractor.mp3;

public final class Mp3Extractor {
    public static final int FLAG_ENABLE_CONSTANT_BITRATE_SEEKING = 1;
    public static final int FLAG_DISABLE_ID3_METADATA = 2;

    private Mp3Extractor() {
    }
}
