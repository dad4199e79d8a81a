package com.app.authorization.di;

import android.content.ContentResolver;

import com.app.App;
import com.app.analytics.EventLogger;
import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.authorization.core.AuthConfig;
import com.app.authorization.interactor.AuthDataSource;
import com.app.authorization.interactor.AuthInteractor;
import com.app.authorization.personinfo.storage.PersonInfoCache;
import com.app.authorization.repository.AuthRepository;
import com.app.authorization.ui.AuthorizationActivity;
import com.app.authorization.ui.AuthorizationActivity_MembersInjector;
import com.app.authorization.ui.LoginContract;
import com.app.billing.subscription.SubscriptionPurchaser;
import com.app.di.AppComponentGraph;
import com.app.tools.ContextPermissionChecker;
import com.app.tools.PermissionChecker;
import com.app.tools.identity.IdentityProvider;
import com.app.tools.settings.ActiveChecker;
import com.app.tools.settings.DeviceSubscriptionDataSource;
import com.app.tools.settings.PeriodicSubscriptionChecker;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * The authorization component: AuthorizationModule's factories joined to the app-wide objects of
 * App and the graph. Every injection builds a new presenter and repository.
 */
public final class DaggerAuthorizationComponent implements AuthorizationActivityInjector {

    private final Provider<AuthRepository> authRepositoryProvider;
    private final MembersInjector<AuthorizationActivity> activityInjector;

    public DaggerAuthorizationComponent(final App app, final AppComponentGraph graph) {
        AuthorizationModule module = new AuthorizationModule();
        Provider<TokenStore> tokenStoreProvider = new Provider<TokenStore>() {
            @Override public TokenStore get() {
                return app.getTokenProvider();
            }
        };
        Provider<ActiveChecker> activeCheckerProvider = new Provider<ActiveChecker>() {
            @Override public ActiveChecker get() {
                return app.getAnalyticsLogger();
            }
        };
        Provider<ContentResolver> contentResolverProvider = new Provider<ContentResolver>() {
            @Override public ContentResolver get() {
                return app.getContentResolver();
            }
        };
        Provider<AuthConfig> authConfigProvider = new Provider<AuthConfig>() {
            @Override public AuthConfig get() {
                return app.getAuthManager();
            }
        };
        Provider<PermissionChecker> networkCheckerProvider = new Provider<PermissionChecker>() {
            @Override public PermissionChecker get() {
                return new ContextPermissionChecker(app);
            }
        };
        Provider<EventLogger> eventLoggerProvider = new Provider<EventLogger>() {
            @Override public EventLogger get() {
                return app.getEventLogger();
            }
        };
        Provider<PeriodicSubscriptionChecker> checkerProvider = new Provider<PeriodicSubscriptionChecker>() {
            @Override public PeriodicSubscriptionChecker get() {
                return graph.subscriptionChecker();
            }
        };
        Provider<DeviceSubscriptionDataSource> deviceSubscriptionProvider = new Provider<DeviceSubscriptionDataSource>() {
            @Override public DeviceSubscriptionDataSource get() {
                return graph.deviceSubscription();
            }
        };
        Provider<SubscriptionPurchaser> purchaserProvider = new Provider<SubscriptionPurchaser>() {
            @Override public SubscriptionPurchaser get() {
                return graph.subscriptionPurchaser();
            }
        };

        Provider<MainApi> apiProvider = ProvideApiServiceFactory.create(module, activeCheckerProvider);
        Provider<IdentityProvider> identityProvider = ProvideContentHelperFactory.create(module, contentResolverProvider);
        Provider<AuthDataSource> dataSourceProvider =
                ProvideAuthDataSourceFactory.create(module, tokenStoreProvider, apiProvider, identityProvider);
        Provider<PersonInfoCache> personInfoProvider = ProvidePersonInfoFactory.create(module);
        Provider<AuthInteractor> interactorProvider = ProvideAuthInteractorFactory.create(
                module, dataSourceProvider, tokenStoreProvider, personInfoProvider, authConfigProvider);
        authRepositoryProvider = ProvideAuthRepositoryFactory.create(module, interactorProvider, networkCheckerProvider);
        Provider<LoginContract.AuthorizationPresenter> presenterProvider = ProvidePresenterFactory.create(
                module, eventLoggerProvider, authRepositoryProvider, checkerProvider, deviceSubscriptionProvider,
                purchaserProvider);
        activityInjector = AuthorizationActivity_MembersInjector.create(eventLoggerProvider, presenterProvider);
    }

    /** The repository other account components (person info) share. */
    public Provider<AuthRepository> authRepositoryProvider() {
        return authRepositoryProvider;
    }

    @Override
    public void inject(AuthorizationActivity activity) {
        activityInjector.injectMembers(activity);
    }
}
