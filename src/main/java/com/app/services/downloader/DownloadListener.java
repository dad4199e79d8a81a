/*
 * Callback contract for download start, percent progress, finish and keyed events.
 */
package com.app.services.downloader;

public interface DownloadListener {
    void notifyEvent(String key, String dpName);
    void onProgress(int percent);
    void onStart();
    void onFinish();
}
