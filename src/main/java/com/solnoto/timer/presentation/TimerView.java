package com.solnoto.timer.presentation;

import android.content.Context;

/**
 * A timer screen. Each show method names the screen state the buttons are set for: showStopped
 * before a start, showPaused while the timer ticks (its button pauses), showRunning while it is
 * paused (its button continues).
 */
public interface TimerView {

    void showRunning();

    void showStopped();

    void showPaused();

    /**
     * @param elapsed the seconds to show (the time left)
     * @param progress the share of the total time passed, 0 to 100
     */
    void updateProgress(int elapsed, int progress);

    Context getContext();
}
