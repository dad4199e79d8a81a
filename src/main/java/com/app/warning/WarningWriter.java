/*
 * Write side of the warning state: last date and enabled flag.
 */
package com.app.warning;

public interface WarningWriter {
    void setLastDate(long v);

    void setWarningEnabled(boolean warningEnabled);
}
