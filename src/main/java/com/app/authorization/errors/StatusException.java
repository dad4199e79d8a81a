/*
 * Checked exception that keeps the integer status code passed to its constructor.
 */
package com.app.authorization.errors;

public class StatusException extends Exception {

    private int code;

    public StatusException(int code) {
        this.code = code;
    }
}
