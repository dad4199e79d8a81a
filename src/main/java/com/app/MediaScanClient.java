/*
 * Runs one media-scanner pass for a single path. The caller builds the client with the path,
 * attaches the connection with setConnection and then connects. The connect callback starts the
 * scan, and the completion callback for the same path disconnects.
 */
package com.app;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

    String path;
    MediaScannerConnection scanner;

    public MediaScanClient(String path) {
        this.path = path;
    }

    public void setConnection(MediaScannerConnection scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onMediaScannerConnected() {

        if (scanner != null && scanner.isConnected())
            scanner.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (path.equals(this.path))
            scanner.disconnect();
    }
}
