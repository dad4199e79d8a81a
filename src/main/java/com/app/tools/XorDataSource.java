/*
 * Wraps an upstream DataSource and inverts every bit of each byte read. Each byte is handled on
 * its own, so opening at any position needs no setup and onOpened is empty.
 */
package com.app.tools;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

public class XorDataSource extends TransformingDataSource {
    private final String tag = XorDataSource.class.getName();

    public XorDataSource(DataSource upstream) {
        super(upstream);
    }

    @Override
    protected void onOpened(DataSpec dataSpec) {

    }

    // Inverts every bit of the bytes read.
    @Override
    public int onBytesRead(byte[] buffer, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            // Only the low 8 bits survive the byte cast, so 0x0F becomes 0xF0.
            buffer[i] = (byte)(buffer[i] ^ 0xFFFFFFFF);
        }
        return length;
    }
}
