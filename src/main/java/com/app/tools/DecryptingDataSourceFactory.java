/*
 * Hands the player a new XorDataSource around each fresh upstream source, so every byte read comes
 * out bit-inverted; no Cipher is used.
 */
package com.app.tools;

import com.google.android.exoplayer2.upstream.DataSource;

public class DecryptingDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory upstreamFactory;

    public DecryptingDataSourceFactory(DataSource.Factory upstreamFactory) {
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new XorDataSource(upstreamFactory.createDataSource());
    }
}
