package com.app.tools.settings;

import com.app.Logger;
import com.app.authorization.core.AuthorizationProvider;
import com.app.tools.subscription.ServerSubscriptionDataSource;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * While a person is signed in, asks the server for their subscription now and then every
 * PERIOD_HOURS; stops by itself once nobody is signed in.
 */
public class PeriodicSubscriptionChecker {

    static final long PERIOD_HOURS = 6;

    private final ServerSubscriptionDataSource dataSource;
    private final AuthorizationProvider authorizer;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> task;

    public PeriodicSubscriptionChecker(ServerSubscriptionDataSource dataSource, AuthorizationProvider authorizer) {
        this.dataSource = dataSource;
        this.authorizer = authorizer;
    }

    /**
     * Starts the checks (again from now); does nothing while nobody is signed in.
     */
    public synchronized void start() {
        if (!authorizer.isAuthorized()) {
            return;
        }
        if (task != null) {
            task.cancel(false);
        }
        task = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                check();
            }
        }, 0, PERIOD_HOURS, TimeUnit.HOURS);
    }

    private void check() {
        if (!authorizer.isAuthorized()) {
            synchronized (this) {
                if (task != null) {
                    task.cancel(false);
                    task = null;
                }
            }
            return;
        }
        try {
            dataSource.refreshSubscription();
        } catch (Exception e) {
            Logger.logException("PeriodicSubscriptionChecker", e);
        }
    }
}
