package com.solnoto.timer.service;

import com.solnoto.timer.TimerListener;
import com.solnoto.timer.service.notification.NotificationHelper;

/**
 * What ZTimerService offers through its binder. Times are in seconds; progress is a percentage of
 * the total time.
 */
public interface TimerControl {

    void initialize(NotificationHelper notifier, int maxTime);

    void setListener(TimerListener listener);

    void setCallback(ServiceCallback callback);

    void setTime(int time);

    void addTime(int extraTime);

    void startTimer();

    void pauseTimer();

    void stopTimer();

    boolean isRunning();

    boolean isStopped();

    int getTotalTime();

    int getElapsed();

    int getRemainingTime();

    int getProgress();
}
