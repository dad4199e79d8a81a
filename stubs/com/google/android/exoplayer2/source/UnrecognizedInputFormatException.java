// Stand-in for ExoPlayer 2: a source whose data no extractor can read.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public class UnrecognizedInputFormatException extends IOException {
    public UnrecognizedInputFormatException(String message) {
        super(message);
    }
}
