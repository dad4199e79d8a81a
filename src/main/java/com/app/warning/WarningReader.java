/*
 * Read side of the warning state: last date and enabled flag.
 */
package com.app.warning;

public interface WarningReader {
    long getLastDate();

    boolean isWarningEnabled();
}
