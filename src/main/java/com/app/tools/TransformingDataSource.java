/*
 * Wraps an ExoPlayer DataSource so subclasses can react to each opened spec and rewrite bytes
 * after the upstream source fills the buffer. open records the URI and the upstream length before
 * calling onOpened. read hands the upstream result to onBytesRead, whose return value becomes the
 * read result.
 */
package com.app.tools;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

abstract class TransformingDataSource implements DataSource {
    private final String TAG = TransformingDataSource.class.getName();
    private final DataSource upstream;
    private Uri uri;
    private long contentLength;

    public TransformingDataSource(DataSource upstream) {
        this.upstream = upstream;
    }

    protected abstract void onOpened(DataSpec dataSpec);

    protected abstract int onBytesRead(byte[] buffer, int offset, int readLength);

    @Override
    public final long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        contentLength = upstream.open(dataSpec);
        onOpened(dataSpec);
        return contentLength;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // upstream.read may return C.RESULT_END_OF_INPUT (-1), which reaches onBytesRead as
        // readLength, so implementations must pass negative counts through unchanged.
        return onBytesRead(buffer, offset, upstream.read(buffer, offset, readLength));
    }

    @Override
    public final Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        upstream.close();
    }

    public long getContentLength() {
        return contentLength;
    }
}
