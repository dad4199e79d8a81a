package com.app.services.module;

import android.content.Context;
import android.net.Uri;

import com.app.services.playback.DataSourceFactoryResolver;
import com.app.tools.CipherDataSourceFactory;
import com.app.tools.DecryptingDataSourceFactory;
import com.app.tools.FileTypeUtils;
import com.app.tools.crypto.DecryptCipherFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * The data sources a player graph reads with, as MainService's FileDataSourceResolver: .znf files
 * through the XOR decoding source, .zaes and .znf2 files through the device cipher, anything else
 * (files, content, streams) as it is.
 */
public class ProvidersModule {

    private static final String USER_AGENT = "Rumuz";

    DefaultDataSourceFactory provideDataSourceFactory(Context context) {
        return new DefaultDataSourceFactory(context, USER_AGENT);
    }

    DecryptingDataSourceFactory provideZnfSources(DefaultDataSourceFactory plain) {
        return new DecryptingDataSourceFactory(plain);
    }

    DataSourceFactoryResolver<Uri> provideResolver(DefaultDataSourceFactory plain,
            DecryptingDataSourceFactory znf, DecryptCipherFactory<String> ciphers) {
        return source -> {
            if (FileTypeUtils.isZnf(source.getPath())) {
                return znf;
            }
            if (FileTypeUtils.isZnf2OrZaes(source.getPath())) {
                return new CipherDataSourceFactory(plain, ciphers, source.getPath());
            }
            return plain;
        };
    }
}
