/*
 * Lazily created single instance reporting PREPARING, which the preview presenter turns into
 * dialog state 1, the pause button.
 */
package com.app.player.metadata.state;

public class PreparingState implements PlaybackState {
    private static PreparingState instance;

    private PreparingState() {

    }

    public static PreparingState getInstance() {
        if (instance == null) {
            instance = new PreparingState();
        }

        return instance;
    }

    @Override
    public int getStateType() {
        return StateType.PREPARING;
    }

}
