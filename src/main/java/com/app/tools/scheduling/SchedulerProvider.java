package com.app.tools.scheduling;

import io.reactivex.Scheduler;

/**
 * The schedulers background work runs on and results are delivered on.
 */
public interface SchedulerProvider {
    Scheduler io();

    Scheduler ui();
}
