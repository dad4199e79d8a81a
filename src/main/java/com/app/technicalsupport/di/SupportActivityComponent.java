package com.app.technicalsupport.di;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.App;
import com.app.analytics.EventLogger;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.token.TokenStore;
import com.app.technicalsupport.data.SupportInteractor;
import com.app.technicalsupport.presentation.SupportContract;
import com.app.technicalsupport.presentation.TechSupportActivity;
import com.app.technicalsupport.presentation.TechSupportActivity_MembersInjector;
import com.app.technicalsupport.storage.EmailStore;
import com.app.tools.settings.DeviceSubscriptionDataSource;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * The support screen's component: SupportModule's factories over the app's preferences, API,
 * token store, subscription store and analytics; the router handed to the presenter is the
 * SupportComponent that made this component.
 */
public final class SupportActivityComponent implements SupportActivityInjector {
    private final MembersInjector<TechSupportActivity> activityInjector;

    public SupportActivityComponent(final App app, final SupportComponent router) {
        SupportModule module = new SupportModule();
        Provider<SharedPreferences> preferences = () -> PreferenceManager.getDefaultSharedPreferences(app);
        Provider<EmailStore> emailStore = SupportModule_ProvideEmailStoreFactory.create(module, preferences);
        Provider<MainApi> api = () -> ServiceFactory.createMainApi(app.getAnalyticsLogger());
        Provider<TokenStore> tokenStore = app::getTokenProvider;
        Provider<DeviceSubscriptionDataSource> subscription = () -> app.getAppComponentGraph().deviceSubscription();
        Provider<EventLogger> analytics = app::getAppEventLogger;
        Provider<SupportInteractor> interactor = SupportModule_ProvideSupportInteractorFactory.create(
                module, emailStore, api, tokenStore, subscription, analytics);
        Provider<SupportContract.Presenter> presenter = SupportModule_ProvideSupportPresenterFactory.create(
                module, interactor, () -> router);
        activityInjector = TechSupportActivity_MembersInjector.create(presenter);
    }

    @Override
    public void injectActivity(TechSupportActivity activity) {
        activityInjector.injectMembers(activity);
    }
}
