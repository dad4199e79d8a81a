package com.app.authorization.core;

import com.app.api.token.TokenStore;
import com.app.api.token.model.AccessToken;
import com.app.authorization.personinfo.storage.PersonInfoCache;

/**
 * Signs the person out on this device: drops the stored token pair and the cached person info,
 * so the next request fetches an anonymous token.
 */
public class AuthManager implements AuthConfig {

    private final TokenStore tokenStore;
    private final PersonInfoCache personInfoCache;

    public AuthManager(TokenStore tokenStore, PersonInfoCache personInfoCache) {
        this.tokenStore = tokenStore;
        this.personInfoCache = personInfoCache;
    }

    @Override
    public void onAuthFailed() {
        tokenStore.saveToken(new AccessToken(null, null));
        personInfoCache.clear();
    }
}
