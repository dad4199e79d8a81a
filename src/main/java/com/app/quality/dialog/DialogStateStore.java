/*
 * Declares persistence of the quality dialog's last show time, version code and decline count.
 */
package com.app.quality.dialog;

public interface DialogStateStore {
    long getLastShownTime();

    void saveShown(final long time, final int versionCode);

    void recordResponse(final boolean accepted);

    int getDeclineCount();

    int getLastVersionCode();
}
