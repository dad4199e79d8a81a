package com.app.authorization.core;

import com.app.api.token.TokenStore;
import com.app.authorization.session.AuthSession;

/**
 * A person is signed in while the stored token pair has a refresh token: only login hands one out,
 * the anonymous tokens have none.
 */
public class AuthorizationProvider implements AuthSession {

    private final TokenStore tokenStore;

    public AuthorizationProvider(TokenStore tokenStore) {
        this.tokenStore = tokenStore;
    }

    @Override
    public boolean isAuthorized() {
        String refreshToken = tokenStore.getToken().getRefreshToken();
        return refreshToken != null && !refreshToken.isEmpty();
    }
}
