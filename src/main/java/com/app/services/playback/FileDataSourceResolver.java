package com.app.services.playback;

import android.content.Context;
import android.net.Uri;

import com.app.tools.CipherDataSourceFactory;
import com.app.tools.DecryptingDataSourceFactory;
import com.app.tools.FileTypeUtils;
import com.app.tools.crypto.CipherHelper;
import com.app.tools.crypto.StringCipherFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Reads .znf files through the XOR decoding source, .zaes and .znf2 files through the device's AES
 * cipher, and everything else (files, content, streams)
 * as it is.
 */
public class FileDataSourceResolver implements DataSourceFactoryResolver<Uri> {
    private final Context context;
    private final String userAgent;

    public FileDataSourceResolver(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    @Override
    public DataSource.Factory createFactory(Uri source) {
        DataSource.Factory plain = new DefaultDataSourceFactory(context, userAgent);
        if (FileTypeUtils.isZnf(source.getPath())) {
            return new DecryptingDataSourceFactory(plain);
        }
        if (FileTypeUtils.isZnf2OrZaes(source.getPath())) {
            return new CipherDataSourceFactory(plain, new StringCipherFactory(CipherHelper.getInstance()), source.getPath());
        }
        return plain;
    }
}
