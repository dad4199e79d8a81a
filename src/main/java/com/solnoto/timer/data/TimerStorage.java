package com.solnoto.timer.data;

/**
 * The timer values the notification shows: ZTimerService fills it before each refresh.
 */
public class TimerStorage {
    private boolean running;
    private int remainingTime;
    private int progress;

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
