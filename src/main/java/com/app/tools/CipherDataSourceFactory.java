package com.app.tools;

import com.app.tools.crypto.DecryptCipherFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.security.GeneralSecurityException;

/**
 * Data sources that decrypt a saved .zaes / .znf2 file while it is read: each source gets a fresh
 * cipher for the file's path (the path picks the cipher mode).
 */
public class CipherDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory upstreamFactory;
    private final DecryptCipherFactory<String> ciphers;
    private final String path;

    public CipherDataSourceFactory(DataSource.Factory upstreamFactory, DecryptCipherFactory<String> ciphers, String path) {
        this.upstreamFactory = upstreamFactory;
        this.ciphers = ciphers;
        this.path = path;
    }

    @Override
    public DataSource createDataSource() {
        try {
            return new DecryptingDataSource(upstreamFactory.createDataSource(), ciphers.createDecryptCipher(path));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("No cipher for " + path, e);
        }
    }
}
