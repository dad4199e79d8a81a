/*
 * Interface for two long time readings; SystemTimeProvider implements it.
 */
package com.app.tools.time;

public interface TimeProvider {

    long getElapsedRealtime();

    long getUptime();

}
