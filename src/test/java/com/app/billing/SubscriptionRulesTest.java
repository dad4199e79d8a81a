package com.app.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.billingclient.api.StorePurchases;
import com.app.App;
import com.app.ServerRule;
import com.app.api.client.ServiceFactory;
import com.app.billing.syncsubscription.ui.SyncSubscriptionActivity;
import com.app.tools.subscription.ApiSubscriptionDataSource;
import com.app.tools.time.TimeProvider;
import com.rumuz.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * What the subscription status rests on: only the store and the server count, the server's
 * subscription ends at its expiry time, and an unpaid user is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionRulesTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    @After
    public void emptyStore() {
        StorePurchases.clear();
    }

    @Test
    public void noStoredSettingMakesTheAppActive() {
        PreferenceManager.getDefaultSharedPreferences(App.instance).edit()
                .putBoolean("subscription_active", true).putBoolean("isSubscriptionPurchased", true).commit();
        App.instance.getSharedPreferences("com.rumuz.app.sended_subscription_preferences", 0).edit()
                .putString("sended_subscription_key", "anything").commit();

        assertFalse(App.instance.getAnalyticsLogger().isActive());
    }

    @Test
    public void theServerSubscriptionEndsAtItsExpiryTime() throws Exception {
        BillingTest.signInNewAccount(rule.server(), true);
        final long[] now = {System.currentTimeMillis()};
        ApiSubscriptionDataSource server = new ApiSubscriptionDataSource(ServiceFactory.createSubscriptionApi(),
                App.instance.getTokenProvider(), new TimeProvider() {
            @Override
            public long getElapsedRealtime() {
                return now[0];
            }

            @Override
            public long getUptime() {
                return now[0] / 1000;
            }
        });

        server.refreshSubscription();
        assertTrue(server.isSubscriptionActive());
        now[0] = server.getSubscription().getExpireTimeInMillis() + 1;
        assertFalse(server.isSubscriptionActive());
    }

    @Test
    public void openingTheScreenToBuyStartsThePurchaseAtOnceAndItStaysUnpaid() {
        BillingTest.installStore();
        Intent intent = new Intent(App.instance, BillingActivity.class).putExtra(BillingActivity.EXTRA_TRY_OPEN_BILLING_FLOW, true);
        BillingActivity activity = BillingTest.openBilling(intent);

        assertEquals(activity.getString(R.string.purchase_cancelled), ShadowToast.getTextOfLatestToast());
        assertFalse(App.instance.getAnalyticsLogger().isActive());
    }

    @Test
    public void aDevicePurchaseIsNotLinkedWithoutSigningIn() throws Exception {
        BillingTest.installStore();
        StorePurchases.add(App.instance.getSkuHelper().getSku(), App.instance.getPackageName());
        final SyncSubscriptionActivity activity = Robolectric.buildActivity(SyncSubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int before = rule.server().requests().size();

        activity.findViewById(R.id.sync_subscription_button).performClick();
        BillingTest.waitFor(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());

        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof com.app.ui.error.ErrorDialogFragment);
        assertFalse(BillingTest.purchaseSentSince(rule.server(), before));
        assertFalse(App.instance.getAppComponentGraph().subscriptionPurchaser()
                .isSent(App.instance.getStorageComponent().getSubscription()));
    }
}
