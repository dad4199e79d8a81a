// Stand-in for ExoPlayer 2: a playback failure, with its type and cause.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /** Only for TYPE_SOURCE: the IOException the source failed with. */
    public IOException getSourceException() {
        if (type != TYPE_SOURCE) {
            throw new IllegalStateException();
        }
        return (IOException) getCause();
    }
}
