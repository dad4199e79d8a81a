package com.app.authorization.core;

/**
 * What happens when the server no longer accepts the signed-in person's session.
 */
public interface AuthConfig {

    void onAuthFailed();
}
