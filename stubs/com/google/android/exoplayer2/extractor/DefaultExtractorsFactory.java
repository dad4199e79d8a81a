// Stand-in for ExoPlayer 2: extractor settings; the stand-in player parses no media, so they change nothing.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
    public DefaultExtractorsFactory setMp3ExtractorFlags(int flags) {
        return this;
    }
}
