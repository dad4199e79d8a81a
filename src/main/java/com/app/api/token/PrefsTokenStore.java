package com.app.api.token;

import android.content.SharedPreferences;

import com.app.api.token.model.AccessToken;

/**
 * Keeps the token pair in shared preferences.
 */
public class PrefsTokenStore implements TokenStore {

    private final SharedPreferences preferences;

    public PrefsTokenStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public synchronized AccessToken getToken() {
        return new AccessToken(preferences.getString("api_access_token", null),
                preferences.getString("api_refresh_token", null),
                preferences.getInt("api_token_expired", 0));
    }

    @Override
    public synchronized void saveToken(AccessToken token) {
        preferences.edit()
                .putString("api_access_token", token.getAccessToken())
                .putString("api_refresh_token", token.getRefreshToken())
                .putInt("api_token_expired", token.isExpired() ? 1 : 0)
                .apply();
    }
}
