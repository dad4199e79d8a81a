package com.app.services.playback;

// Counts down consecutive skipped tracks; reset whenever a track starts loading
public class ReadyCountdown implements PlayerReadyCallback {

    private int count = 10;

    @Override
    public boolean trySkip() {
        // Predecrement: starting from 10, this returns true nine times and then false.
        return --count > 0;
    }

    @Override
    public void onReady() {
        count = 10;
    }
}
