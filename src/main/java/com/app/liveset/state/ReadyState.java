/*
 * Player state with code 0 that carries no other data.
 */
package com.app.liveset.state;

public class ReadyState implements PlayerState {
    @Override
    public int getState() {
        return 0;
    }
}
