/*
 * Declares one endpoint for the person's subscription; ServiceFactory serves it over HTTPS without
 * SubscriptionInterceptor.
 */
package com.app.api.client;

import com.app.tools.billing.SubscriptionResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SubscriptionApi {

    @GET("person/subscription")
    Call<SubscriptionResponse> fetchSubscription(@Query("access_token") String accessToken);

}
