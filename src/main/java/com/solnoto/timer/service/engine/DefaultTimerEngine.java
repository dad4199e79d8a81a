package com.solnoto.timer.service.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.solnoto.timer.TimerListener;

/**
 * Ticks once a second on the main looper while started, each tick a whole second after the one
 * before (a late tick doesn't shift the later ones). A tick that reaches the duration reports
 * onFinished instead of onTick; the listener decides whether to pause.
 */
public class DefaultTimerEngine implements TimerEngine {
    private static final long TICK_MS = 1000;

    private final TimerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            passedTime++;
            nextTick += TICK_MS;
            handler.postAtTime(this, nextTick);
            if (passedTime < duration) {
                listener.onTick(passedTime);
            } else {
                listener.onFinished();
            }
        }
    };
    private int duration;
    private int passedTime;
    private boolean started;
    private long nextTick;

    public DefaultTimerEngine(TimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        if (!started) {
            started = true;
            nextTick = SystemClock.uptimeMillis() + TICK_MS;
            handler.postAtTime(tick, nextTick);
        }
    }

    @Override
    public void pause() {
        started = false;
        handler.removeCallbacks(tick);
    }

    @Override
    public void reset() {
        passedTime = 0;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int getPassedTime() {
        return passedTime;
    }
}
