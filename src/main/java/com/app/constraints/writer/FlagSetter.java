/*
 * Thin wrapper the presenter uses to write the flag. It passes each value straight to its
 * FlagWriter with no checks or caching.
 */
package com.app.constraints.writer;

import androidx.annotation.NonNull;

import com.app.constraints.settings.FlagWriter;

public class FlagSetter {

    @NonNull
    private final FlagWriter flagWriter;

    public FlagSetter(@NonNull final FlagWriter flagWriter) {
        this.flagWriter = flagWriter;
    }

    public void setEnabled(final boolean enabled) {
        flagWriter.setEnabled(enabled);
    }
}
