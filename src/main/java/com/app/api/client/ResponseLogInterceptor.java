/*
 * Reports each response that has no Content-type or an HTML one as an analytics event, and passes
 * every response through unchanged.
 */
package com.app.api.client;

import java.io.IOException;

import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ResponseLogInterceptor implements Interceptor {

    private final EventLogger eventLogger;

    public ResponseLogInterceptor(EventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        String contentType = response.header("Content-type");
        // A missing header counts as well, and is then logged as an empty content_type.
        if (contentType == null || contentType.contains("text/html")) {
            String requestUrl = urlOf(request.url());
            // The network response's request is the one actually sent after redirects and later
            // interceptors. It is absent for answers served from cache, which gives an empty
            // response_url.
            String responseUrl = (response.networkResponse() != null && response.networkResponse().request() != null)
                    ? urlOf(response.networkResponse().request().url())
                    : "";
            StringCache cache = new StringCache();
            cache.put("request_url", requestUrl);
            cache.put("response_url", responseUrl);
            cache.put("response_code", String.valueOf(response.code()));
            cache.put("content_type", contentType == null ? "" : contentType);
            eventLogger.logEvent("html_content_type", cache);
        }
        return response;
    }

    /**
     * Host plus path only, so query parameters such as access_token never reach the event.
     */
    private String urlOf(HttpUrl url) {
        return url.host() + url.encodedPath();
    }

}
