/*
 * Implements TimeProvider by returning Tools.currentTimeMillis and Tools.currentTimeSeconds
 * respectively.
 */
package com.app.tools.time;

import com.app.Tools;

public class SystemTimeProvider implements TimeProvider {

    @Override
    public long getElapsedRealtime() {
        return Tools.currentTimeMillis();
    }

    @Override
    public long getUptime() {
        return Tools.currentTimeSeconds();
    }

}
