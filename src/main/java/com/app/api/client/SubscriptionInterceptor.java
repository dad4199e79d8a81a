/*
 * Appends active_subscribe=1 or 0, taken from the ActiveChecker at send time, to requests bound
 * for the API hosts or the override server. Other requests go on with an equal URL.
 */
package com.app.api.client;

import java.io.IOException;

import com.app.tools.settings.ActiveChecker;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SubscriptionInterceptor implements Interceptor {

    private final ActiveChecker subscriptionStatus;

    public SubscriptionInterceptor(ActiveChecker subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        HttpUrl.Builder urlBuilder = url.newBuilder();

        // HttpUrl.parse gives null for an unparsable override, which then matches nothing.
        HttpUrl override = ServiceFactory.baseUrlOverride != null ? HttpUrl.parse(ServiceFactory.baseUrlOverride) : null;
        // The API hosts match by substring, so subdomains match too, while the override must equal
        // both host and port.
        if (url.host().contains("api.musicapp.example") || url.host().contains("test.api.devstudio.example")
                || (override != null && override.host().equals(url.host()) && override.port() == url.port())) {
            urlBuilder.addQueryParameter("active_subscribe", subscriptionStatus.isActive() ? "1" : "0");
        }
        HttpUrl newUrl = urlBuilder.build();
        return chain.proceed(request.newBuilder().url(newUrl).build());
    }

}
