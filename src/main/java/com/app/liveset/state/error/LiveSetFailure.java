/*
 * Checked exception carrying an int failure code fixed at construction.
 */
package com.app.liveset.state.error;

public class LiveSetFailure extends Exception {

    private int code;

    public LiveSetFailure(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
