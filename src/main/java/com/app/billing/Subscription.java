/*
 * Immutable holder for one subscription's description text, which SubscriptionListAdapter
 * displays.
 */
package com.app.billing;

public class Subscription {

    private final String description;

    public Subscription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
