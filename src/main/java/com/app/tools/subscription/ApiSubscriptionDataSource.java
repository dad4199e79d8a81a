package com.app.tools.subscription;

import android.content.SharedPreferences;

import com.app.api.client.SubscriptionApi;
import com.app.api.token.TokenStore;
import com.app.tools.billing.SubscriptionData;
import com.app.tools.billing.SubscriptionResponse;

import retrofit2.Response;

/**
 * Reads person/subscription and stores whether it is active (not yet expired) under
 * "subscription_active", the flag the app's requests report.
 */
public class ApiSubscriptionDataSource implements ServerSubscriptionDataSource {

    private final SubscriptionApi api;
    private final TokenStore tokenStore;
    private final SharedPreferences preferences;

    public ApiSubscriptionDataSource(SubscriptionApi api, TokenStore tokenStore, SharedPreferences preferences) {
        this.api = api;
        this.tokenStore = tokenStore;
        this.preferences = preferences;
    }

    @Override
    public void refreshSubscription() throws Exception {
        String token = tokenStore.getToken().getAccessToken();
        Response<SubscriptionResponse> response = api.fetchSubscription(token == null ? "" : token).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IllegalStateException("subscription request failed: " + response.code());
        }
        SubscriptionData data = response.body().getLatestExpirationSubscription();
        boolean active = data != null && data.getExpireTimeInMillis() != null
                && data.getExpireTimeInMillis() > System.currentTimeMillis();
        preferences.edit().putBoolean("subscription_active", active).apply();
    }
}
