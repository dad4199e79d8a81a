// Stand-in for ExoPlayer 2: the failures of reading over HTTP.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface HttpDataSource {
    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(IOException cause) {
            super(cause);
        }

        public HttpDataSourceException(String message) {
            super(message);
        }
    }

    final class InvalidResponseCodeException extends HttpDataSourceException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode) {
            super("Response code: " + responseCode);
            this.responseCode = responseCode;
        }
    }
}
