package com.app.billing;

import android.app.Activity;

/**
 * The subscription screen: what the subscription gives, whether it is active, and the purchase.
 */
public interface BillingContract {

    interface View {
        /** The activity the store's purchase flow runs over. */
        Activity getActivity();

        void showSubscriptions(Subscription[] subscriptions);

        /** Not subscribed: the subscribe button is offered. */
        void showOffer();

        void showSubscribed(boolean backupEnabled);

        void showProgress();

        void showBillingUnavailable();

        void showPurchaseCancelled();

        void showPurchaseError();

        /** The purchase could not be tied to an account yet: offer the sync screen. */
        void openSyncSubscription();
    }

    interface Presenter {
        /** With tryOpenBillingFlow the purchase starts at once, unless already subscribed. */
        void attachView(View view, boolean tryOpenBillingFlow);

        void detachView();

        void onSubscribeClicked();
    }
}
