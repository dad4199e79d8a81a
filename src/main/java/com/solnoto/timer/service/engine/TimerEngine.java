package com.solnoto.timer.service.engine;

/**
 * Counts seconds up to a duration. The listener given to the engine hears each tick and the end.
 */
public interface TimerEngine {

    void start();

    void pause();

    void reset();

    boolean isStarted();

    int getDuration();

    void setDuration(int duration);

    int getPassedTime();
}
