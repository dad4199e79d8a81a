/*
 * Builds a device and account report and sends it, with the user's email and message, through the
 * API. sendMessage saves the email at once, then defers building the report and making the network
 * call until subscription. Both run on the io scheduler, and results are delivered on the Android
 * main thread. buildSupportInfo is also called directly by the presenter for the email-app
 * fallback.
 */
package com.app.technicalsupport.data;

import android.os.Build;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.app.App;
import com.app.Tools;
import com.app.analytics.EventLogger;
import com.app.api.client.MainApi;
import com.app.api.token.TokenStore;
import com.app.model.PurchaseSubscribe;
import com.app.technicalsupport.storage.EmailStore;
import com.app.tools.settings.DeviceSubscriptionDataSource;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Callable;

public class SupportInteractorImpl implements SupportInteractor {
    private final MainApi api;
    private final TokenStore tokenStore;
    private final EmailStore emailStore;
    /**
     * Eight %s slots, filled in order by buildSupportInfo: API level, model, manufacturer, app
     * version, network type, operator, app id and source.
     */
    private final String deviceInfoTemplate = " OS API Level: %s\n" +
            " Model (and Manufacturer): %s(%s)\n" +
            " App version: %s\n" +
            " Internet type: %s\n" +
            " Operator name: %s\n" +
            " Installed from: %s\n" +
            " Send from: %s";
    private final DeviceSubscriptionDataSource purchaseProvider;
    private final EventLogger analytics;

    public SupportInteractorImpl(EmailStore emailStore, MainApi api, TokenStore tokenStore, DeviceSubscriptionDataSource purchaseProvider, EventLogger analytics) {
        this.api = api;
        this.tokenStore = tokenStore;
        this.emailStore = emailStore;
        this.purchaseProvider = purchaseProvider;
        this.analytics = analytics;
    }

    @Override
    public String getEmail() {
        return emailStore.getEmail();
    }

    @Override
    public String buildSupportInfo(String source) {
        // Formats with the default locale; the app version is passed as a fixed literal rather
        // than read from the package.
        String supportInfo = String.format(Locale.getDefault(), deviceInfoTemplate, Build.VERSION.SDK_INT,
                Build.MODEL, Build.MANUFACTURER, "7.3.5", Tools.getNetworkType(),
                Tools.getNetworkOperatorName2(), App.getAppId(), source);
        PurchaseSubscribe purchaseSubscribe = purchaseProvider.getSubscription();
        if (purchaseSubscribe != null) {
            supportInfo = supportInfo.concat("\n purchaseInfo: " + purchaseSubscribe.toString());
        }

        // Reading the analytics user id is followed by stopping that logger, so every call has
        // this side effect; the presenter's fallback calls this method a second time.
        if (App.instance.getAnalyticsLoggerV2() != null) {
            supportInfo = supportInfo.concat("\n Log identify: " + App.instance.getAnalyticsLoggerV2().getUserId());
            App.instance.getAnalyticsLoggerV2().stop();
        }
        return supportInfo;
    }

    @Override
    public Completable sendMessage(final String email, final String message, final String source) {
        // Saved eagerly, before subscription, so the email is kept even when the send later fails
        // or is never subscribed.
        emailStore.saveEmail(email);
        // defer postpones buildSupportInfo and the request until subscribe time, so subscribeOn
        // moves that work, including the blocking call, onto the io scheduler.
        return Completable.defer(new Callable<CompletableSource>() {
            @Override
            public CompletableSource call() throws Exception {
                return sendRequest(buildSupportInfo(source), email, message);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Completable sendRequest(final String info, final String email, final String message) throws IOException {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter completable) throws Exception {
                try {
                    // execute() blocks the subscribing thread; a non-successful response becomes
                    // an error with a bare Throwable, which callers handle like a thrown
                    // exception.
                    if (api.sendFeedback(email, info, message, tokenStore.getToken().getValue()).execute().isSuccessful()) {
                        analytics.logEvent("send_support");
                        completable.onComplete();
                    } else {
                        completable.onError(new Throwable());
                    }
                } catch (Exception e) {
                    // Skips signalling once disposed, so a cancelled subscriber receives no error.
                    if (!completable.isDisposed()) {
                        completable.onError(e);
                    }
                }
            }
        });
    }
}
