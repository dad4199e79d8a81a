/*
 * Dagger bindings for the support feature: a preferences-backed email store, an interactor built
 * from the API, token, subscription and analytics dependencies, and a presenter wired to the
 * interactor and the SupportComponent. The providers carry no scope annotation, so each call
 * creates a new object.
 */
package com.app.technicalsupport.di;

import android.content.SharedPreferences;

import com.app.analytics.EventLogger;
import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.technicalsupport.data.SupportInteractor;
import com.app.technicalsupport.data.SupportInteractorImpl;
import com.app.technicalsupport.presentation.SupportContract;
import com.app.technicalsupport.presentation.SupportPresenter;
import com.app.technicalsupport.storage.EmailStore;
import com.app.technicalsupport.storage.SharedPreferencesEmailStore;
import com.app.tools.settings.DeviceSubscriptionDataSource;

import dagger.Module;
import dagger.Provides;

@Module
public class SupportModule {
    @Provides
    SupportInteractor provideSupportInteractor(EmailStore emailStore, MainApi api, TokenStore tokenStore, DeviceSubscriptionDataSource purchaseProvider, EventLogger analytics) {
        return new SupportInteractorImpl(emailStore, api, tokenStore, purchaseProvider, analytics);
    }

    @Provides
    SupportContract.Presenter provideSupportPresenter(SupportInteractor interactor, SupportComponent router) {
        return new SupportPresenter(interactor, router);
    }

    @Provides
    EmailStore provideEmailStore(SharedPreferences preferences){
        return new SharedPreferencesEmailStore(preferences);
    }
}
