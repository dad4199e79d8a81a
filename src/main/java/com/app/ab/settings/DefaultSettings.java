/*
 * Implements Settings2 by writing to a WarningWriter. Enabling flips the stored warning flag, and
 * sync stores the current elapsed-realtime reading as the last date.
 */
package com.app.ab.settings;

import com.app.warning.WarningWriter;
import com.app.tools.time.TimeProvider;

public class DefaultSettings implements Settings2 {
    private final WarningWriter store;
    private final TimeProvider utils;

    public DefaultSettings(WarningWriter store, TimeProvider utils) {
        this.store = store;
        this.utils = utils;
    }

    @Override
    public void setEnabled(boolean enabled) {
        store.setWarningEnabled(enabled);
    }

    @Override
    public void sync() {
        store.setLastDate(utils.getElapsedRealtime());
    }
}
