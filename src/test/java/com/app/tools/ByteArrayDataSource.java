package com.app.tools;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

/** Upstream for the data source tests: serves a byte array from the requested position. */
public class ByteArrayDataSource implements DataSource {
    private final byte[] data;
    private int position;
    private Uri uri;

    public ByteArrayDataSource(byte[] data) {
        this.data = data;
    }

    @Override
    public long open(DataSpec dataSpec) {
        uri = dataSpec.uri;
        position = (int) dataSpec.position;
        return data.length - position;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) {
        if (position >= data.length) {
            return C.RESULT_END_OF_INPUT;
        }
        int count = Math.min(readLength, data.length - position);
        System.arraycopy(data, position, buffer, offset, count);
        position += count;
        return count;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
    }
}
