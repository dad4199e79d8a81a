/*
 * Player state 2, which holds the Throwable passed at construction so callers can inspect it.
 */
package com.app.liveset.state;

public class ErrorState implements PlayerState {
    private final Throwable error;

    public ErrorState(Throwable error) {
        this.error = error;
    }

    public Throwable getError() {
        return error;
    }

    @Override
    public int getState() {
        return 2;
    }
}
