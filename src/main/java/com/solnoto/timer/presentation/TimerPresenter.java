package com.solnoto.timer.presentation;

import com.solnoto.timer.TimerListener;
import com.solnoto.timer.service.TimerControl;
import com.solnoto.timer.service.notification.NotificationHelper;

/**
 * Runs the timer screen: passes the user's requests to the bound timer service and shows its
 * state and the time left. Requests made before the service is connected are dropped.
 */
public class TimerPresenter {
    private final TimerModel model;
    private TimerView view;
    private TimerControl control;

    private final TimerListener listener = new TimerListener() {
        @Override
        public void onTick(int remaining) {
            if (view != null && control != null) {
                view.updateProgress(remaining, control.getProgress());
            }
        }

        @Override
        public void onFinished() {
            showState();
        }
    };

    public TimerPresenter(TimerModel model) {
        this.model = model;
    }

    /**
     * @param maxTime the longest time, in seconds, the timer may be set to
     */
    public void attachView(TimerView view, final NotificationHelper notifier, final int maxTime) {
        this.view = view;
        model.connect(connected -> {
            control = connected;
            control.initialize(notifier, maxTime);
            control.setListener(listener);
            control.setCallback(this::showState);
            showState();
        });
    }

    public void detachView() {
        if (control != null) {
            control.setListener(null);
            control.setCallback(null);
        }
        control = null;
        view = null;
        model.disconnect();
    }

    /** Sets the timer to the given seconds; 0 (nothing entered) keeps the time already set. */
    public void applyDuration(int seconds) {
        if (control != null && seconds > 0) {
            control.setTime(seconds);
        }
    }

    public void requestStart() {
        if (control != null && control.getTotalTime() > 0) {
            control.startTimer();
        }
        showState();
    }

    public void requestPause() {
        if (control != null) {
            control.pauseTimer();
        }
        showState();
    }

    public void requestResume() {
        if (control != null) {
            control.startTimer();
        }
        showState();
    }

    public void requestStop() {
        if (control != null) {
            control.stopTimer();
        }
        showState();
    }

    public void requestAddTime(int seconds) {
        if (control != null) {
            control.addTime(seconds);
        }
        showState();
    }

    private void showState() {
        if (view == null || control == null) {
            return;
        }
        if (control.isStopped()) {
            view.showStopped();
        } else if (control.isRunning()) {
            view.showPaused();
        } else {
            view.showRunning();
        }
        view.updateProgress(control.getRemainingTime(), control.getProgress());
    }
}
