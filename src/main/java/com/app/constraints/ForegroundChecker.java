/*
 * Answers whether something is in the foreground; ForegroundTracker implements it from activity
 * callbacks.
 */
package com.app.constraints;

public interface ForegroundChecker {
    boolean isForeground();
}
