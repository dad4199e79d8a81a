package com.app.technicalsupport.data;

import android.os.Build;

import b.a.e_2;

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

/**
 * Sends feedback through MainApi and builds the device summary attached to each message.
 */
public class SupportInteractorImpl implements SupportInteractor {
    private final MainApi api;
    private final TokenStore tokenStore;
    private final EmailStore emailStore;
    /**
     * Eight placeholders. buildSupportInfo passes exactly eight arguments in this order, so
     * changing one side means changing the other.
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
        // %s prints a null network type or operator name as "null" rather than failing.
        String supportInfo = String.format(Locale.getDefault(), deviceInfoTemplate, Build.VERSION.SDK_INT,
                Build.MODEL, Build.MANUFACTURER, "7.3.5", Tools.getNetworkType(),
                Tools.getNetworkOperatorName2(), App.getAppId(), source);
        PurchaseSubscribe purchaseSubscribe = purchaseProvider.getSubscription();
        if (purchaseSubscribe != null) {
            supportInfo = supportInfo.concat("\n purchaseInfo: " + purchaseSubscribe.toString());
        }

        // The logger is reset after its identifier is added, so each call has a side effect. On a
        // failed send the presenter calls this again, which resets it a second time.
        if (App.instance.getLogger() != null) {
            supportInfo = supportInfo.concat("\n Log identify: " + App.instance.getLogger().getIdentifier());
            App.instance.getLogger().reset();
        }
        return supportInfo;
    }

    @Override
    public b.a.a_2 sendMessage(final String email, final String message, final String source) {
        // The email is saved before the request is made, so it persists even when sending fails.
        emailStore.saveEmail(email);
        // buildSupportInfo runs inside the callable, so the device details and the logger reset
        // happen on subscription, not when sendMessage is called.
        return b.a.a_2.a(new Callable<e_2>() {
            @Override
            public e_2 call() throws Exception {
                return sendRequest(buildSupportInfo(source), email, message);
            }
        }).b(b.a.j.a_2.b()).a(b.a.a.b.a_2.a());
    }

    private b.a.a_2 sendRequest(final String info, final String email, final String message) throws IOException {
        return b.a.a_2.a(new b.a.d_2() {
            @Override
            public void subscribe(b.a.b_2 completable) throws Exception {
                try {
                    // An unsuccessful response fails with a bare Throwable. The analytics event is
                    // logged only on success.
                    if (api.sendFeedback(email, info, message, tokenStore.getToken().getValue()).execute().isSuccessful()) {
                        analytics.logEvent("send_support");
                        completable.aN_();
                    } else {
                        completable.a(new Throwable());
                    }
                } catch (Exception e) {
                    if (!completable.b()) {
                        completable.a(e);
                    }
                }
            }
        });
    }
}
