package com.app.tools.settings;

/**
 * Tells whether the user's subscription is active.
 */
public interface ActiveChecker {

    boolean isActive();
}
