package com.app.tools.subscription;

/**
 * The signed-in person's subscription as the server knows it.
 */
public interface ServerSubscriptionDataSource {

    /**
     * Asks the server and keeps its answer; blocks, so call it off the main thread.
     */
    void refreshSubscription() throws Exception;
}
