package com.app.billing;

/**
 * The offer dialog: what is refused without a subscription, with a way to subscribe or to manage
 * the subscription in the store.
 */
public interface BillingOfferContract {

    interface View {
        void showRestrictions(Subscription[] restrictions);

        /** The app's package, for the store's subscription page. */
        String getPackageName();

        void openBilling();

        void openUrl(String url);

        void close();
    }

    interface Presenter {
        void attachView(View view);

        void detachView();

        void onSubscribeClicked();

        void onManageClicked();

        void onCancelClicked();
    }
}
