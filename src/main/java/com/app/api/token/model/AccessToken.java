package com.app.api.token.model;

/**
 * The access token the API requests carry, its refresh token (set once the user logged in) and
 * whether the server reported it expired (1) or not (0).
 */
public class AccessToken {

    private final String accessToken;
    private final String refreshToken;
    private final int expired;

    public AccessToken(String accessToken, String refreshToken) {
        this(accessToken, refreshToken, 0);
    }

    public AccessToken(String accessToken, String refreshToken, int expired) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expired = expired;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getValue() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean isExpired() {
        return expired != 0;
    }
}
