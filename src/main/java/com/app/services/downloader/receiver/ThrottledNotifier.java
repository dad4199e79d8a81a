/*
 * Shows a toast for the message key at most once per interval: five minutes, or the constructor's
 * timeout in milliseconds.
 */
package com.app.services.downloader.receiver;

import com.app.Tools;

public class ThrottledNotifier implements Throttle {

    private final String key;
    private int intervalMillis = 1000 * 60 * 5;
    private long lastNotifiedAt;

    public ThrottledNotifier(String msgKey) {
        this.key = msgKey;
    }

    public ThrottledNotifier(int timeout, String msgKey) {
        this(msgKey);
        this.intervalMillis = timeout;
    }

    @Override
    public void notifyIfDue() {
        if (isIntervalElapsed()) {
            Tools.showToast(key, false);
            lastNotifiedAt = System.currentTimeMillis();
        }
    }

    private boolean isIntervalElapsed() {
        // Strictly later: with 300000 ms, a toast at time t blocks t+300000 and allows t+300001.
        return System.currentTimeMillis() > lastNotifiedAt + intervalMillis;
    }

}
