package com.app.authorization.session;

/**
 * Whether a person is signed in on this device.
 */
public interface AuthSession {

    boolean isAuthorized();
}
