package com.solnoto.timer;

/**
 * A listener which receives events updates from the timer.
 */
public interface TimerListener {
    /**
     * Callback method that is called when a tick is received from the timer.
     *
     * @param elapsed The amount of elapsed time.
     */
    void onTick(int elapsed);

    /**
     * Callback method that is called when the timer has completed.
     */
    void onFinished();
}
