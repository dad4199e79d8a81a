/*
 * Lazily created single instance reporting STOPPED. The presenter shows the spinner (dialog state
 * 2), and on the first emission it also shows the live set track.
 */
package com.app.player.metadata.state;

public class StoppedState implements PlaybackState {
    private static StoppedState instance;

    private StoppedState() {

    }

    public static StoppedState getInstance() {
        if (instance == null) {
            instance = new StoppedState();
        }

        return instance;
    }

    @Override
    public int getStateType() {
        return StateType.STOPPED;
    }

}
