/*
 * Declares the two writes the presenter makes: recording a sync time and setting the enabled flag.
 */
package com.app.ab.settings;

public interface Settings2 {
    void sync();

    void setEnabled(boolean enabled);
}
