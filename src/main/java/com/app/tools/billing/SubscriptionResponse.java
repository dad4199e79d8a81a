package com.app.tools.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represents json entity holding the latest expiring {@link SubscriptionData}
 */
public class SubscriptionResponse {

    /**
     * Null when the JSON has no latestExpirationSubscription key, so callers must check it.
     */
    @Expose
    @SerializedName(value = "latestExpirationSubscription")
    private SubscriptionData latestExpirationSubscription;

    public SubscriptionData getLatestExpirationSubscription() {
        return latestExpirationSubscription;
    }
}
