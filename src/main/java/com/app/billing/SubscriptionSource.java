/*
 * Contract for anything that can produce the array of subscriptions to display.
 */
package com.app.billing;

public interface SubscriptionSource {
    Subscription[] getSubscriptions();
}
