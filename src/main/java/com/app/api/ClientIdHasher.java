package com.app.api;

import com.app.App;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.model.TokenResponse;
import com.app.api.token.TokenStore;
import com.app.api.token.error.TokenException;
import com.app.api.token.model.AccessToken;
import com.app.api.token.model.TokenPair;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Response;

/**
 * Hashes client ids, and fetches API tokens: a logged-in pair is refreshed with its refresh
 * token; otherwise the client asks "hello" for a code and trades the code and its hash for a
 * token.
 */
public class ClientIdHasher {

    private final TokenStore tokenStore;
    private final EventLogger analytics;

    private ClientIdHasher(TokenStore tokenStore, EventLogger analytics) {
        this.tokenStore = tokenStore;
        this.analytics = analytics;
    }

    public static ClientIdHasher create(TokenStore tokenStore, EventLogger analytics) {
        return new ClientIdHasher(tokenStore, analytics);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A device-local secret derived from the seed and the app's package name.
     */
    public static String deriveSecret(String seed) {
        return hash(App.getAppContext().getPackageName() + seed);
    }

    /**
     * Returns the stored token while it is set and not marked expired; else fetches a new one,
     * stores it and returns it.
     */
    public String fetchToken(AccessToken previous) throws IOException, TokenException {
        AccessToken current = tokenStore.getToken();
        if (!isEmpty(current.getAccessToken()) && !current.isExpired()) {
            return current.getAccessToken();
        }
        MainApi api = ServiceFactory.createMainApiUncached(App.instance.getAnalyticsLogger());
        String refreshToken = previous != null ? previous.getRefreshToken() : null;
        AccessToken fresh;
        if (!isEmpty(refreshToken)) {
            Response<TokenPair> response = api.refreshAuthToken(current.getAccessToken(), refreshToken).execute();
            TokenPair pair = response.body();
            if (!response.isSuccessful() || pair == null || isEmpty(pair.getAccessToken())) {
                logFailure("refresh", response.code());
                throw new TokenException("token refresh failed: " + response.code());
            }
            fresh = new AccessToken(pair.getAccessToken(), pair.getRefreshToken());
        } else {
            Response<TokenResponse> hello = api.getHello().execute();
            TokenResponse code = hello.body();
            if (!hello.isSuccessful() || code == null || isEmpty(code.getCode())) {
                logFailure("hello", hello.code());
                throw new TokenException("no code from hello: " + hello.code());
            }
            Response<TokenResponse> auth = api.getAuth(code.getCode(), hash(code.getCode())).execute();
            TokenResponse token = auth.body();
            if (!auth.isSuccessful() || token == null || isEmpty(token.getToken())) {
                logFailure("auth", auth.code());
                throw new TokenException("no token from auth: " + auth.code());
            }
            fresh = new AccessToken(token.getToken(), null);
        }
        tokenStore.saveToken(fresh);
        return fresh.getAccessToken();
    }

    private void logFailure(String step, int code) {
        StringCache params = new StringCache();
        params.put("step", step);
        params.put("response_code", String.valueOf(code));
        analytics.logEvent("token_fetch_failed", params);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
