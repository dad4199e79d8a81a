/*
 * Declares the single method that fills an AuthorizationActivity's injected dependencies.
 */
package com.app.authorization.di;

import com.app.authorization.ui.AuthorizationActivity;

public interface AuthorizationActivityInjector {
    void inject(AuthorizationActivity activity);
}
