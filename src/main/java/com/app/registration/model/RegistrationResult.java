/*
 * Immutable holder of one integer result code, set once and read through getCode.
 */
package com.app.registration.model;

public class RegistrationResult {
    private final int code;

    public RegistrationResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
