package com.app.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StorePurchases;
import com.app.App;
import com.app.ServerRule;
import com.app.api.client.ServiceFactory;
import com.app.authorization.ui.AuthorizationActivity;
import com.app.billing.syncsubscription.ui.SyncSubscriptionActivity;
import com.app.stubserver.StubServer;
import com.app.tools.PurchaseHolder;
import com.rumuz.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The subscription jobs as a user starts them: the store stand-in answers unpaid, the stand-in
 * server knows a subscription only once a test marks it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    @After
    public void emptyStore() {
        StorePurchases.clear();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Whether the purchase was sent to the server since the count of requests before. Other tests'
     * background requests may still come in, so only the purchase's own request is looked for.
     */
    static boolean purchaseSentSince(StubServer server, int before) {
        return server.requests().subList(before, server.requests().size()).contains("POST /android/token/push");
    }

    static void installStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(App.instance.getPackageManager()).installPackage(store);
    }

    static BillingActivity openBilling(Intent intent) {
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static BillingActivity openBilling() {
        BillingActivity.start(App.instance, "test");
        return openBilling(shadowOf(App.instance).getNextStartedActivity());
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A new confirmed account on the stand-in server, signed in through the sign-in screen. */
    String signInNewAccount(boolean paid) throws Exception {
        return signInNewAccount(rule.server(), paid);
    }

    static String signInNewAccount(StubServer server, boolean paid) throws Exception {
        String email = "billing-" + UUID.randomUUID() + "@example.com";
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "person/registration").openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"email\":\"" + email + "\",\"name\":\"Buyer\",\"password\":\"secret1\",\"userAgreementConsent\":\"true\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        StubServer.confirmEmail(email);
        if (paid) {
            StubServer.markPaid(email);
        }
        final AuthorizationActivity activity = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_login)).setText(email);
        ((EditText) activity.findViewById(R.id.edit_password)).setText("secret1");
        activity.findViewById(R.id.button_login).performClick();
        waitFor(() -> activity.isFinishing());
        return email;
    }

    @Test
    public void subscriptionScreenListsTheProsAndOffersTheSubscription() {
        BillingActivity activity = openBilling();

        RecyclerView list = activity.findViewById(R.id.subscription_list);
        assertEquals(activity.getResources().getStringArray(R.array.subscription_pros_description).length,
                list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.subscription_offer_text), text(activity, R.id.billing_status_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscribe_button).getVisibility());
        assertFalse(App.instance.getAnalyticsLogger().isActive());
    }

    @Test
    public void aPurchaseEndsCancelledAndTheAppStaysUnsubscribed() {
        installStore();
        BillingActivity activity = openBilling();
        int before = rule.server().requests().size();

        activity.findViewById(R.id.subscribe_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.purchase_cancelled), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscribe_button).getVisibility());
        assertNull(App.instance.getStorageComponent().getSubscription());
        assertFalse(App.instance.getAnalyticsLogger().isActive());
        assertFalse(purchaseSentSince(rule.server(), before));
    }

    @Test
    public void withoutTheStoreTheBillingUnavailableDialogOpensTheStorePage() {
        BillingActivity activity = openBilling();

        activity.findViewById(R.id.subscribe_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BillingUnavailableDialog dialog = (BillingUnavailableDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("billing_unavailable");
        assertNotNull(dialog);
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market", market.getData().getScheme());
        assertFalse(App.instance.getAnalyticsLogger().isActive());
    }

    @Test
    public void aStorePurchaseMadeByTheTestShowsThePaidBranch() {
        installStore();
        StorePurchases.add(App.instance.getSkuHelper().getSku(), App.instance.getPackageName());
        BillingActivity activity = openBilling();

        assertEquals(activity.getString(R.string.subscription_active_text), text(activity, R.id.billing_status_text));
        assertEquals(View.GONE, activity.findViewById(R.id.subscribe_button).getVisibility());
        assertTrue(App.instance.getAnalyticsLogger().isActive());
        assertNotNull(PurchaseHolder.purchaseInfo);
    }

    @Test
    public void theOfferDialogListsWhatIsRefusedAndLeadsToTheSubscription() {
        BillingOfferDialogActivity dialog = Robolectric.buildActivity(BillingOfferDialogActivity.class).setup().get();

        RecyclerView list = dialog.findViewById(R.id.billing_offer_list);
        assertEquals(dialog.getResources().getStringArray(R.array.subscription_restriction_description).length,
                list.getAdapter().getItemCount());
        dialog.findViewById(R.id.billing_offer_manage).performClick();
        assertEquals(dialog.getString(R.string.store_subscription_details_url_form,
                App.instance.getSkuHelper().getSku(), dialog.getPackageName()),
                shadowOf(dialog).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.billing_offer_subscribe).performClick();
        assertEquals(BillingActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void theSyncScreenLinksTheDevicePurchaseToTheSignedInAccount() throws Exception {
        installStore();
        StorePurchases.add(App.instance.getSkuHelper().getSku(), App.instance.getPackageName());
        signInNewAccount(false);
        final SyncSubscriptionActivity activity = Robolectric.buildActivity(SyncSubscriptionActivity.class).setup().get();
        assertEquals(activity.getString(R.string.sync_subscription_offer_title), text(activity, R.id.sync_subscription_main_text));

        activity.findViewById(R.id.sync_subscription_button).performClick();
        waitFor(() -> activity.getString(R.string.sunc_subscription_success_title)
                .equals(text(activity, R.id.sync_subscription_main_text)));

        assertTrue(rule.server().requests().contains("POST /android/token/push"));
        assertTrue(App.instance.getAppComponentGraph().subscriptionPurchaser()
                .isSent(App.instance.getStorageComponent().getSubscription()));
    }

    @Test
    public void theSyncScreenWithoutAStorePurchaseShowsThePaymentError() {
        SyncSubscriptionActivity activity = Robolectric.buildActivity(SyncSubscriptionActivity.class).setup().get();
        int before = rule.server().requests().size();

        activity.findViewById(R.id.sync_subscription_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof com.app.ui.error.ErrorDialogFragment);
        assertEquals(activity.getString(R.string.sync_subscription_offer_title), text(activity, R.id.sync_subscription_main_text));
        assertFalse(purchaseSentSince(rule.server(), before));
    }

    @Test
    public void signingInToAPaidAccountMakesTheAppActiveAndRequestsReportIt() throws Exception {
        signInNewAccount(true);

        // The sign-in starts the periodic check; its first run asks the server at once.
        waitFor(() -> App.instance.getAnalyticsLogger().isActive());
        ServiceFactory.createMainApi(App.instance.getAnalyticsLogger()).getPersonInfo(App.instance.getApiToken()).execute();
        assertEquals("1", rule.server().reportedSubscription());
    }

    @Test
    public void aPaidMarkOnTheServerReachesASignedInPersonAfterARestartTheSameDay() throws Exception {
        String email = signInNewAccount(false);
        com.app.StartTest.launch();
        assertFalse(App.instance.getAnalyticsLogger().isActive());
        StubServer.markPaid(email);

        // The process starts again (the host keeps one App a test: its start runs again); no sync is due today.
        App.instance.onCreate();
        com.app.StartTest.launch();
        waitFor(() -> App.instance.getAnalyticsLogger().isActive());
        assertEquals(App.instance.getString(R.string.subscription_active_text), text(openBilling(), R.id.billing_status_text));
    }

    @Test
    public void signingInToAnUnpaidAccountLeavesTheAppInactive() throws Exception {
        final int before = rule.server().requests().size();
        signInNewAccount(false);

        waitFor(() -> rule.server().requests().subList(before, rule.server().requests().size())
                .contains("GET /person/subscription"));
        Thread.sleep(100);
        assertFalse(App.instance.getAnalyticsLogger().isActive());
        ServiceFactory.createMainApi(App.instance.getAnalyticsLogger()).getPersonInfo(App.instance.getApiToken()).execute();
        assertEquals("0", rule.server().reportedSubscription());
    }
}
