/*
 * Write side of a boolean flag; FlagSetter writes through it.
 */
package com.app.constraints.settings;

public interface FlagWriter {

    void setEnabled(boolean enabled);
}
