// Stand-in for Appodeal SDK: quiet close of streams and readers.
package com.appodeal.ads;

import com.appodeal.ads.utils.Log;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    private IoUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            Log.log(e);
        }
    }
}
