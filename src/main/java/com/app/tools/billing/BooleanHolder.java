/*
 * Holds one boolean fixed at construction; it has no setter.
 */
package com.app.tools.billing;

public class BooleanHolder {

    private boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
