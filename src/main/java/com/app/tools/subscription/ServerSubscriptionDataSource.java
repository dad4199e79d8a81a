package com.app.tools.subscription;

import com.app.tools.settings.SubscriptionDataSource;

/**
 * The signed-in person's subscription as the server knows it.
 */
public interface ServerSubscriptionDataSource extends SubscriptionDataSource {

    /**
     * Asks the server and keeps its answer; blocks, so call it off the main thread.
     */
    void refreshSubscription() throws Exception;
}
