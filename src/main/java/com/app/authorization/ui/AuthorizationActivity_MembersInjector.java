/*
 * Sets analytics and presenter on an AuthorizationActivity: the two providers are stored at
 * construction, and each injectMembers call takes one instance from each and passes them to
 * setAnalytics and setPresenter, in that order.
 */
package com.app.authorization.ui;

import com.app.analytics.EventLogger;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AuthorizationActivity_MembersInjector implements MembersInjector<AuthorizationActivity> {

    private final Provider<EventLogger> analyticsProvider;
    private final Provider<LoginContract.AuthorizationPresenter> presenterProvider;

    public AuthorizationActivity_MembersInjector(
            Provider<EventLogger> analyticsProvider,
            Provider<LoginContract.AuthorizationPresenter> presenterProvider
    ) {
        // These assert checks run only when Java assertions are enabled; otherwise a null provider
        // fails later, in injectMembers.
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<AuthorizationActivity> create(
            Provider<EventLogger> analyticsProvider, Provider<LoginContract.AuthorizationPresenter> presenterProvider
    ) {
        return new AuthorizationActivity_MembersInjector(
                analyticsProvider, presenterProvider
        );
    }

    @Override
    public void injectMembers(AuthorizationActivity instance) {
        // A null activity fails at once with NullPointerException, before any provider is queried.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.setAnalytics(analyticsProvider.get());
        instance.setPresenter(presenterProvider.get());
    }
}
