/*
 * Holds the current PermissionSet and Timing in two BehaviorSubjects and runs a once-per-second
 * countdown for the timing. update derives the next Timing from an entry and the current state,
 * publishes it and restarts the countdown. Each tick republishes the same state with the remaining
 * delay. refresh and canTrigger read the timer and the state's active or clamped flags, and reset
 * cancels the timer and publishes default values.
 */
package com.app.liveset.store;

import io.reactivex.Observable;

import com.app.liveset.proposal.node.permission.DefaultPermissions;
import com.app.liveset.proposal.node.permission.PermissionEntry;
import com.app.liveset.proposal.node.permission.PermissionSet;
import com.app.liveset.proposal.node.permission.timing.Timing;

import java.util.concurrent.TimeUnit;

public class PlaybackController {
    public static final String TAG = PlaybackController.class.getSimpleName();
    private io.reactivex.subjects.BehaviorSubject<PermissionSet> eventsSubject = io.reactivex.subjects.BehaviorSubject.create();
    private io.reactivex.subjects.BehaviorSubject<Timing> stateSubject = io.reactivex.subjects.BehaviorSubject.create();
    private io.reactivex.disposables.Disposable timer;


    /**
     * Falls back to a fresh Timing before anything is published, so callers never get null.
     */
    public Timing getState() {
        Timing value = stateSubject.getValue();
        return value == null ? new Timing() : value;
    }

    public PermissionSet getCurrentEvent() {
        PermissionSet value = eventsSubject.getValue();
        return value == null ? new DefaultPermissions() : value;
    }

    public Observable<PermissionSet> observeEvents() {
        return eventsSubject.hide();
    }

    public Observable<Timing> observeState() {
        return stateSubject.hide();
    }

    public void publishEvent(PermissionSet event) {
        this.eventsSubject.onNext(event);
    }

    public void update(PermissionEntry entry) {
        // Timing.fromEntry combines the entry with the previous state, so the result of an update
        // depends on the order in which updates arrive.
        Timing nextState = Timing.fromEntry(entry, getState());
        publishState(nextState);
    }

    private void publishState(Timing state) {
        stateSubject.onNext(state);
        schedule(state);
    }

    private void schedule(final Timing state) {
        // Any running countdown is disposed first, so at most one timer writes to stateSubject.
        cancelTimer();
        final long delay = state.getDelay();
        if (delay > 0) {
            // Integer division drops partial seconds. For example, a delay of 3000 gives ticks 0
            // to 3, which map to 3000, 2000, 1000 and 0, while 2500 counts only 2 seconds.
            final long delaySeconds = delay / 1000;
            // counts down once per second, emitting the remaining time in milliseconds
            timer = Observable.intervalRange(0, delaySeconds + 1, 0, 1, TimeUnit.SECONDS)
                    .map((t) -> Math.abs(t - delaySeconds) * 1000)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe((t) -> {

                        // Emissions happen on the io scheduler, so state observers may be called
                        // on a thread other than the one that called update.
                        stateSubject.onNext(state.withDelay(t));
                    });
        }
    }

    public void refresh(boolean enabled) {
        Timing current = getState();
        // A restart happens when enabled and active, or when disabled and clamped. The countdown
        // restarts from getStart, not from the remaining delay.
        boolean restart = enabled && current.isActive();
        restart |= !enabled && current.isClamped();
        if (restart) {
            schedule(current.withDelay(current.getStart()));
        }
    }

    public boolean canTrigger(boolean enabled) {
        // counting is true only when a countdown was started and has not been disposed.
        boolean counting = timer != null && !timer.isDisposed();
        Timing current = getState();
        if (enabled) {
            return counting && current.isActive();
        }
        return counting && current.isClamped();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
    }

    public void reset() {
        cancelTimer();
        // Default values are published rather than nothing, so observers see an explicit reset.
        eventsSubject.onNext(new DefaultPermissions());
        stateSubject.onNext(new Timing());
    }
}
