// Stand-in for the store's billing library (Google Play Billing): told when the connection to the
// store is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
