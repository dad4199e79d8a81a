/*
 * Player state with code 1 and no further data.
 */
package com.app.liveset.state;

public class IdleState implements PlayerState {
    @Override
    public int getState() {
        return 1;
    }
}
