package com.app.billing.syncsubscription.ui;

/**
 * The sync screen: sends the store subscription of this device to the signed-in account.
 */
public interface SyncSubscriptionContract {

    interface SyncSubscriptionView {
        void showOfferState();

        void showSuccessState();

        void showFailureState();

        void showAuthorizationFlow();

        void showSyncFlow();

        void showPaymentFlow();

        void showProgress();

        void closeScreen();
    }

    interface SyncSubscriptionPresenter {
        void attachView(SyncSubscriptionView view);

        void detachView();

        void startSync();

        void onCancelClicked();

        void onOkClicked();
    }
}
