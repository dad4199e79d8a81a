// Stand-in for ExoPlayer 2: makes data sources that read files (file:// or a path), content:// URIs and http(s) URLs.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private static final int TIMEOUT_MS = 8000;

    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new StreamDataSource();
    }

    private final class StreamDataSource implements DataSource {
        private Uri uri;
        private InputStream in;
        private HttpURLConnection connection;

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                File file = new File(uri.getPath());
                in = new FileInputStream(file);
                return file.length();
            }
            if ("content".equals(scheme)) {
                in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new FileNotFoundException(uri.toString());
                }
                return -1;
            }
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                throw new IOException("Unsupported URI: " + uri);
            }
            int code;
            try {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                code = connection.getResponseCode();
                if (code >= 200 && code <= 299) {
                    in = connection.getInputStream();
                    return connection.getContentLengthLong();
                }
            } catch (IOException e) {
                close();
                throw new HttpDataSource.HttpDataSourceException(e);
            }
            close();
            throw new HttpDataSource.InvalidResponseCodeException(code);
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (readLength == 0) {
                return 0;
            }
            int read;
            try {
                read = in.read(buffer, offset, readLength);
            } catch (IOException e) {
                throw connection != null ? new HttpDataSource.HttpDataSourceException(e) : e;
            }
            return read < 0 ? C.RESULT_END_OF_INPUT : read;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() throws IOException {
            try {
                if (in != null) {
                    in.close();
                }
            } finally {
                in = null;
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        }
    }
}
