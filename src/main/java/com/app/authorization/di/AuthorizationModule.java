/*
 * Builds the authorization feature's objects, each provide method constructing one piece from
 * dependencies passed in as arguments. A caller chains them upward: the identity provider and the
 * MainApi feed the data source, which feeds the interactor, then the repository, and finally the
 * login presenter. The module keeps no fields of its own, so every call returns whatever its
 * constructor or lookup yields at that moment. Only providePersonInfo takes no arguments, reading
 * the cache from the App singleton instead of building one.
 */
package com.app.authorization.di;

import android.content.ContentResolver;

import com.app.App;
import com.app.analytics.EventLogger;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.token.TokenStore;
import com.app.authorization.core.AuthConfig;
import com.app.authorization.repository.AuthRepository;
import com.app.authorization.repository.AuthRepositoryImpl;
import com.app.authorization.interactor.AuthDataSource;
import com.app.authorization.interactor.AuthDataSourceImpl;
import com.app.authorization.interactor.AuthInteractor;
import com.app.authorization.interactor.AuthInteractorImpl;
import com.app.authorization.personinfo.storage.PersonInfoCache;
import com.app.authorization.ui.LoginContract;
import com.app.authorization.ui.LoginPresenter;
import com.app.billing.subscription.SubscriptionPurchaser;
import com.app.tools.PermissionChecker;
import com.app.tools.identity.DeviceIdentityProvider;
import com.app.tools.identity.IdentityProvider;
import com.app.tools.settings.ActiveChecker;
import com.app.tools.settings.DeviceSubscriptionDataSource;
import com.app.tools.settings.PeriodicSubscriptionChecker;

public class AuthorizationModule {
    /**
     * The DeviceSubscriptionDataSource parameter is named tracker and is passed to LoginPresenter
     * in fourth position, after the periodic checker.
     */
    LoginContract.AuthorizationPresenter providePresenter(
            EventLogger eventLogger,
            AuthRepository authRepository,
            PeriodicSubscriptionChecker periodicSubscriptionChecker,
            DeviceSubscriptionDataSource tracker,
            SubscriptionPurchaser billing
    ) {
        return new LoginPresenter(eventLogger, authRepository, periodicSubscriptionChecker,
                tracker, billing);
    }

    AuthRepository provideAuthRepository(AuthInteractor authInteractor,
                                              PermissionChecker permissionChecker) {
        return new AuthRepositoryImpl(authInteractor, permissionChecker);
    }

    AuthInteractor provideAuthInteractor(AuthDataSource authDataSource,
                                                TokenStore tokenStore,
                                                PersonInfoCache personInfoCache,
                                                AuthConfig authConfig) {
        return new AuthInteractorImpl(authDataSource, tokenStore, personInfoCache, authConfig);
    }

    AuthDataSource provideAuthDataSource(TokenStore tokenStore,
                                         MainApi mainApi,
                                         IdentityProvider provider) {
        return new AuthDataSourceImpl(tokenStore, mainApi, provider);
    }

    /**
     * Delegates MainApi creation to ServiceFactory, handing it the ActiveChecker it needs.
     */
    MainApi provideApiService(ActiveChecker checker) {
        return ServiceFactory.createMainApi(checker);
    }

    IdentityProvider provideContentHelper(ContentResolver contentResolver) {
        return new DeviceIdentityProvider(contentResolver);
    }

    PersonInfoCache providePersonInfo() {
        // Requires App.instance to be assigned before this runs; if it is still null, this line
        // throws a NullPointerException.
        return App.instance.getPersonInfoStore();
    }
}
