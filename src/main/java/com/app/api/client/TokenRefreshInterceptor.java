/*
 * Puts token handling and connection metrics around each request it sees. It fills an empty
 * access_token, times the call, and retries once on an expired-token reply and once on 403.
 * Because it reads the whole body into a string to inspect it, it rebuilds the response around
 * that string before returning. Exceptions leave only as IOException, and only when no response
 * was obtained; otherwise the latest response is returned. refreshToken serializes refreshes on
 * the TokenStore.
 */
package com.app.api.client;

import android.text.TextUtils;

import com.app.Logger;
import com.app.Tools;
import com.app.analytics.EventLogger;
import com.app.analytics.TimedEventLogger;
import com.app.analytics2.StringCache;
import com.app.api.ClientIdHasher;
import com.app.api.token.TokenStore;
import com.app.api.token.error.TokenException;
import com.app.api.token.model.AccessToken;
import com.app.model.ErrorResponse;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Обновляет токен перед непосредственным выполнением запроса к api.
 */
public class TokenRefreshInterceptor implements Interceptor {

    private static final String TAG = TokenRefreshInterceptor.class.getCanonicalName();

    private final TokenStore tokenStore;
    private final EventLogger analytics;
    private final TimedEventLogger connectionTimer;

    public TokenRefreshInterceptor(TokenStore tokenStore, EventLogger analytics, TimedEventLogger connectionTimer) {
        this.tokenStore = tokenStore;
        this.analytics = analytics;
        this.connectionTimer = connectionTimer;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = null;
        MediaType mediaType = null;
        String result = null;
        try {
            String refreshToken = null;
            Request request = chain.request();
            HttpUrl url = request.url();
            // Null when the URL has no access_token parameter, and such requests are never given a
            // token here.
            String requestToken = url.queryParameter("access_token");
            AccessToken tokenPair = tokenStore.getToken();
            //если токен пустой, получаем новый
            if (requestToken != null
                    && Tools.isEmptyText(requestToken)
                    && Tools.isEmptyText(tokenPair.getAccessToken())) {
                // Reached only when the request carries an access_token parameter and both it and
                // the stored token are judged empty by Tools.isEmptyText. fetchToken's result then
                // replaces the parameter below.
                ClientIdHasher clientHash = ClientIdHasher.create(tokenStore, analytics);
                refreshToken = clientHash.fetchToken(tokenPair);
            }
            HttpUrl.Builder urlBuilder = url.newBuilder();
            if (refreshToken != null) {
                urlBuilder.removeAllQueryParameters("access_token").addQueryParameter("access_token", refreshToken);
            }
            //добавляем свежий токен
            HttpUrl newUrl = urlBuilder.build();
            request = request.newBuilder().url(newUrl).build();

            // The timed event starts here with network type, operator and path, and is ended only
            // when the final response code is 200.
            StringCache stringCache = new StringCache();
            stringCache.put("internet_type", "" + Tools.getNetworkType());
            stringCache.put("operator_name", "" + Tools.getNetworkOperatorName2());
            stringCache.put("request_url", "" + request.url().encodedPath());

            connectionTimer.logEvent("connection_time", stringCache);

            Logger.logDebug(TAG, "Start request " + forLog(request.url()));

            response = chain.proceed(request);

            // Taken from the first response, and replaced later only on the 403 retry.
            mediaType = response.body().contentType();
            Logger.logDebug(TAG, "request " + request.method() + " " + response.code() + " " + forLog(request.url()));
            // A HEAD response has no body to read, so it returns before any buffering or retry.
            if (request.method().equals("HEAD")) return response;

            // string() consumes the one-shot body, which is why a new body is built from result at
            // the end.
            result = response.body().string();
            if (!TextUtils.isEmpty(result)) {
                // Any non-empty body is parsed as a possible error, whatever the status code.
                ErrorResponse err = ErrorResponse.newInstance(result);
                if (err.isExpiredToken()) {
                    // Retries once with the refreshed token. The second response's body replaces
                    // result and is not checked for expiry again.
                    String token = refreshToken(request);
                    //заменяем токен в исходном запросе
                    String url1 = request.url().newBuilder().removeAllQueryParameters("access_token").addQueryParameter("access_token", token).build().toString();
                    request = request.newBuilder().url(url1).build();
                    response = chain.proceed(request);
                    result = response.body().string();
                    Logger.logDebug(TAG, "request " + request.method() + " " + response.code() + " " + forLog(request.url()));
                }
            }

            // A 403 is repeated once with the same request, and that answer is kept whatever its
            // code.
            if (response.code() == HttpsURLConnection.HTTP_FORBIDDEN) {
                Logger.logDebug("TracerouteManager", "FORBIDDEN_CODE");
                response = chain.proceed(request);
                mediaType = response.body().contentType();
                result = response.body().string();
            }
            if (response.code() == HttpsURLConnection.HTTP_OK) {
                connectionTimer.endTimedEvent("connection_time");
            }
            // Any 5xx, e.g. 503, is reported with the path and the Server header, or with unknown
            // when the header is absent.
            if (response.code() >= 500) {
                StringCache eventCache = new StringCache();
                eventCache.put("response_code", String.valueOf(response.code()));
                eventCache.put("request_url", request.url().encodedPath());
                eventCache.put("server_name", response.header("Server", "unknown"));
                analytics.logEvent("server_error", eventCache);
            }
            // The consumed body is replaced by one built from result with the saved media type.
            ResponseBody body = ResponseBody.create(mediaType, result);
            Response.Builder newBuilder = response.newBuilder();
            return newBuilder.body(body).build();
        } catch (Exception e) {
            Logger.logException(null, e);
            // With no response yet, e.g. when the first proceed failed, the error is rethrown as
            // IOException so OkHttp treats the call as failed.
            if (response == null) {
                throw new IOException(e);
            } else {
                // If the body was already read, it is rebuilt from result, because the original
                // can no longer be read.
                if (result != null) {
                    return response.newBuilder().body(ResponseBody.create(mediaType, result)).build();
                }
                return response;
            }
        }
    }

    // адрес без токена доступа, чтобы он не попадал в лог
    private static String forLog(HttpUrl url) {
        return url.newBuilder().removeAllQueryParameters("access_token").build().toString();
    }

    /**
     * Serialized on tokenStore, so concurrent requests that hit an expired token refresh one at a
     * time.
     */
    private String refreshToken(Request request) throws IOException, TokenException {
        synchronized (tokenStore) {
            Logger.logDebug(TAG, "ExpiredToken");
            ClientIdHasher clientHash = ClientIdHasher.create(tokenStore, analytics);
            AccessToken tokenPair = tokenStore.getToken();
            // The pair is re-saved with 1 as its third value only if the stored token is still the
            // one this request used; if another thread already replaced it, the stored pair is
            // kept. fetchToken receives the pair read above in either case.
            if (tokenPair.getAccessToken().equals(request.url().queryParameter("access_token"))) {
                tokenStore.saveToken(new AccessToken(tokenPair.getAccessToken(), tokenPair.getRefreshToken(), 1));
            }
            return clientHash.fetchToken(tokenPair);
        }
    }
}
