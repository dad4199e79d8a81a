/*
 * Contract for switching something on or off with a single boolean.
 */
package com.app.constraints.rules;

public interface EnabledSetter {

    void setEnabled(final boolean enabled);
}
