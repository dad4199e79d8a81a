/*
 * Turns a string-array resource into Subscription objects, one per element in array order.
 * Subclasses pick the array by overriding getDescriptionArrayRes.
 */
package com.app.billing;

import android.content.res.Resources;

public abstract class ResourceSubscriptions implements SubscriptionSource {

    private final Resources resources;

    public ResourceSubscriptions(Resources resources) {
        this.resources = resources;
    }

    @Override
    public Subscription[] getSubscriptions() {
        // The array is read on every call, so each call returns new Subscription objects, and an
        // empty array gives an empty result.
        String[] descriptions = resources.getStringArray(getDescriptionArrayRes());
        Subscription[] subscriptions = new Subscription[descriptions.length];
        for(int i = 0; i < subscriptions.length; i++) {
            subscriptions[i] = new Subscription(descriptions[i]);
        }
        return subscriptions;
    }

    protected abstract int getDescriptionArrayRes();
}
