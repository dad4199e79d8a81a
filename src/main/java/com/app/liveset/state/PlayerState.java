/*
 * Contract for player states, each identified by an integer state code.
 */
package com.app.liveset.state;

public interface PlayerState {
    int getState();
}
