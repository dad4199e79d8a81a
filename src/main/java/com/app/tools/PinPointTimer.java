/*
 * Measures wall-clock intervals between start and stop and logs them under the tag "PinPoint".
 * stop zeroes startTime, so each stop needs its own preceding start.
 */
package com.app.tools;

import com.app.Logger;

public class PinPointTimer {

    public final String tag = "PinPoint";
    private long startTime = 0L;
    private long elapsedMillis = 0L;

    public void start() {
        elapsedMillis = 0L;
        startTime = System.currentTimeMillis();
    }

    public int stop(String label) {
        elapsedMillis = System.currentTimeMillis() - startTime;
        startTime = 0L;
        if (label != null)
            Logger.logInfo(tag, label + " " + String.valueOf(elapsedMillis) + " msec.");
        else
            Logger.logInfo(tag, String.valueOf(elapsedMillis) + " msec.");
        return (int) elapsedMillis;
    }

}
