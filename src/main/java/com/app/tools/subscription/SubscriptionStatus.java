package com.app.tools.subscription;

import com.app.tools.settings.ActiveChecker;
import com.app.tools.settings.SubscriptionDataSource;

/**
 * The subscription is active while any of its sources (the store on this device, the server)
 * says so; nothing stored on the device counts.
 */
public class SubscriptionStatus implements ActiveChecker {

    private final SubscriptionDataSource[] sources;

    public SubscriptionStatus(SubscriptionDataSource... sources) {
        this.sources = sources;
    }

    @Override
    public boolean isActive() {
        for (SubscriptionDataSource source : sources) {
            if (source.isSubscriptionActive()) {
                return true;
            }
        }
        return false;
    }
}
