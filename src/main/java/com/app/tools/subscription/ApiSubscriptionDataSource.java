package com.app.tools.subscription;

import com.app.api.client.SubscriptionApi;
import com.app.api.token.TokenStore;
import com.app.tools.billing.BooleanHolder;
import com.app.tools.billing.SubscriptionData;
import com.app.tools.billing.SubscriptionResponse;
import com.app.tools.time.TimeProvider;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import retrofit2.Response;

/**
 * Reads person/subscription and keeps the server's latest subscription in memory: active until its
 * expiry time. Nothing is stored on the device, so each start is unpaid until the server says
 * otherwise.
 */
public class ApiSubscriptionDataSource implements ServerSubscriptionDataSource {

    private final SubscriptionApi api;
    private final TokenStore tokenStore;
    private final TimeProvider clock;
    private final BehaviorSubject<BooleanHolder> status = BehaviorSubject.createDefault(new BooleanHolder(false));
    private volatile SubscriptionData latest;

    public ApiSubscriptionDataSource(SubscriptionApi api, TokenStore tokenStore, TimeProvider clock) {
        this.api = api;
        this.tokenStore = tokenStore;
        this.clock = clock;
    }

    @Override
    public void refreshSubscription() throws Exception {
        String token = tokenStore.getToken().getAccessToken();
        Response<SubscriptionResponse> response = api.fetchSubscription(token == null ? "" : token).execute();
        if (response.code() == 401) {
            // Nobody is signed in (any more): the server knows no subscription for this device.
            update(null);
        }
        if (!response.isSuccessful() || response.body() == null) {
            throw new IllegalStateException("subscription request failed: " + response.code());
        }
        update(response.body().getLatestExpirationSubscription());
    }

    private void update(SubscriptionData data) {
        latest = data;
        status.onNext(new BooleanHolder(isSubscriptionActive()));
    }

    /** The server's latest subscription; null while it knows none. */
    public SubscriptionData getSubscription() {
        return latest;
    }

    @Override
    public boolean isSubscriptionActive() {
        SubscriptionData data = latest;
        return data != null && data.getExpireTimeInMillis() != null
                && data.getExpireTimeInMillis() > clock.getElapsedRealtime();
    }

    @Override
    public Observable<BooleanHolder> observeSubscriptionStatus() {
        return status;
    }
}
