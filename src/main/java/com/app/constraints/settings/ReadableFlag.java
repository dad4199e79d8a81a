/*
 * Read side of a boolean flag; EligibilityCheckerImpl consults it before filtering.
 */
package com.app.constraints.settings;

public interface ReadableFlag {

    boolean isEnabled();
}
