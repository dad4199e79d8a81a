/*
 * Value object holding the set of purchase tokens that SubscriptionPurchaser has recorded as sent,
 * stored in preferences by SentSubscriptionsStore.
 */
package com.app.billing.subscription;

import java.util.Set;

public class SentSubscriptions {

    private Set<String> tokens;

    public SentSubscriptions(Set<String> tokens) {
        this.tokens = tokens;
    }

    public Set<String> getTokens() {
        return tokens;
    }
}
