package com.app.di;

import android.preference.PreferenceManager;

import com.app.App;
import com.app.api.client.ServiceFactory;
import com.app.authorization.core.AuthorizationProvider;
import com.app.authorization.di.AuthorizationActivityInjector;
import com.app.authorization.di.DaggerAuthorizationComponent;
import com.app.authorization.personinfo.di.DaggerPersonInfoComponent;
import com.app.authorization.personinfo.di.PersonInfoComponent;
import com.app.billing.subscription.SentSubscriptionsStore;
import com.app.billing.subscription.SubscriptionPurchaser;
import com.app.registration.presentation.RegistrationContract;
import com.app.registration.presentation.presenter.RegistrationPresenter;
import com.app.registration.repository.ServerPersonRegistrationRepository;
import com.app.registration.validation.RegistrationValidator;
import com.app.tools.settings.DeviceSubscriptionDataSource;
import com.app.tools.settings.PeriodicSubscriptionChecker;
import com.app.tools.settings.PrefsSubscriptionStore;
import com.app.tools.subscription.ApiSubscriptionDataSource;
import com.app.tools.validation.EmailValidator;

/**
 * The app's components, reached through App.getAppComponentGraph(), and the app-wide objects they
 * share; each is created on first use.
 */
public class AppComponentGraph {

    private final App app;
    private DaggerAuthorizationComponent authorizationComponent;
    private AuthorizationProvider authorizationProvider;
    private PeriodicSubscriptionChecker subscriptionChecker;
    private PrefsSubscriptionStore deviceSubscription;
    private SubscriptionPurchaser subscriptionPurchaser;

    public AppComponentGraph(App app) {
        this.app = app;
    }

    // --- account (sign in, sign up, person info) ---

    public synchronized AuthorizationActivityInjector authorizationComponent() {
        if (authorizationComponent == null) {
            authorizationComponent = new DaggerAuthorizationComponent(app, this);
        }
        return authorizationComponent;
    }

    public synchronized PersonInfoComponent personInfoComponent() {
        authorizationComponent();
        return new DaggerPersonInfoComponent(authorizationComponent.authRepositoryProvider());
    }

    /** A new sign-up presenter, checking the form and registering on the server. */
    public RegistrationContract.Presenter registrationPresenter() {
        return new RegistrationPresenter(app.getEventLogger(), new RegistrationValidator(new EmailValidator(),
                new ServerPersonRegistrationRepository(ServiceFactory.createMainApi(app.getAnalyticsLogger()),
                        app.getTokenProvider())));
    }

    public synchronized AuthorizationProvider authorizationProvider() {
        if (authorizationProvider == null) {
            authorizationProvider = new AuthorizationProvider(app.getTokenProvider());
        }
        return authorizationProvider;
    }

    // --- subscription state the account screens use ---

    public synchronized PeriodicSubscriptionChecker subscriptionChecker() {
        if (subscriptionChecker == null) {
            subscriptionChecker = new PeriodicSubscriptionChecker(new ApiSubscriptionDataSource(
                    ServiceFactory.createSubscriptionApi(), app.getTokenProvider(),
                    PreferenceManager.getDefaultSharedPreferences(app)), authorizationProvider());
        }
        return subscriptionChecker;
    }

    public synchronized DeviceSubscriptionDataSource deviceSubscription() {
        if (deviceSubscription == null) {
            deviceSubscription = new PrefsSubscriptionStore(PreferenceManager.getDefaultSharedPreferences(app));
        }
        return deviceSubscription;
    }

    public synchronized SubscriptionPurchaser subscriptionPurchaser() {
        if (subscriptionPurchaser == null) {
            subscriptionPurchaser = new SubscriptionPurchaser(ServiceFactory.createMainApi(app.getAnalyticsLogger()),
                    app.getTokenProvider(), authorizationProvider(), SentSubscriptionsStore.getInstance(app));
        }
        return subscriptionPurchaser;
    }
}
