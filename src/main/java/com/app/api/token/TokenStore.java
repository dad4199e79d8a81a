package com.app.api.token;

import com.app.api.token.model.AccessToken;

/**
 * Keeps the API token pair of this device.
 */
public interface TokenStore {

    /**
     * The stored token; never null, its values are null while none is stored.
     */
    AccessToken getToken();

    void saveToken(AccessToken token);
}
