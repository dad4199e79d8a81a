/*
 * Drives the sync subscription screen. It reads the stored device subscription and checks
 * permission, then asks the purchaser to sync on an IO thread, with results delivered on the main
 * thread. attachView sets the view reference and detachView clears it; every callback checks it
 * for null, so results arriving after the screen is gone are dropped. The single Disposable field
 * allows at most one sync at a time, and startSync does nothing while one is live.
 */
package com.app.billing.syncsubscription.ui;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import com.app.billing.purchase.BillingException;
import com.app.billing.subscription.SubscriptionPurchaser;
import com.app.model.PurchaseSubscribe;
import com.app.tools.PermissionChecker;
import com.app.tools.settings.DeviceSubscriptionDataSource;

public class SyncSubscriptionPresenterImpl implements SyncSubscriptionContract.SyncSubscriptionPresenter {

    private final SubscriptionPurchaser billingManager;
    private final DeviceSubscriptionDataSource tokenStore;
    private final PermissionChecker userManager;

    /**
     * Null before attachView and after detachView; every view call is guarded against that.
     */
    private SyncSubscriptionContract.SyncSubscriptionView view;

    /**
     * Holds the running sync, if any; null or disposed means a new sync may start.
     */
    private Disposable subscription;

    public SyncSubscriptionPresenterImpl(SubscriptionPurchaser billingManager, DeviceSubscriptionDataSource tokenStore,
                                         PermissionChecker userManager) {
        this.billingManager = billingManager;
        this.tokenStore = tokenStore;
        this.userManager = userManager;
    }

    @Override
    public void attachView(SyncSubscriptionContract.SyncSubscriptionView view) {
        this.view = view;
        // Attaching always resets the screen to the offer state first.
        view.showOfferState();
    }

    @Override
    public void detachView() {
        view = null;

        // Disposing here stops sync callbacks from running after the activity is destroyed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    public void startSync() {
        PurchaseSubscribe subscriptionToken = tokenStore.getSubscription();
        // With no stored subscription, the screen stays in the offer state and shows the payment
        // error flow.
        if (subscriptionToken == null) {
            if (view != null) {
                view.showOfferState();
                view.showPaymentFlow();
            }
        } else if (!userManager.hasPermission()) {
            if (view != null) {
                view.showAuthorizationFlow();
            }
        } else {
            // Skipped while a previous sync is still live, so repeated taps do not start parallel
            // requests.
            if (subscription == null || subscription.isDisposed()) {
                subscription = billingManager.subscribe(tokenStore.getSubscription())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable d) throws Exception {
                                // Runs when the chain is subscribed and switches the screen to its
                                // progress view.
                                if (view != null) {
                                    view.showProgress();
                                }
                            }
                        })
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs after completion, error or disposal, and disposes the
                                // stored handle so the next startSync check treats the sync as
                                // finished.
                                subscription.dispose();
                            }
                        })
                        .subscribe(new Action() {
                            @Override
                            public void run() throws Exception {
                                if (view != null) {
                                    view.showSuccessState();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable t) throws Exception {
                                // The switch routes BillingException codes: 3 shows failure, 1
                                // shows the sync error flow over the offer state, and 2 or -1 show
                                // the payment flow over it; any other code leaves the screen
                                // unchanged.
                                if (t instanceof BillingException) {
                                    int purchaseStatus = ((BillingException) t).getCode();
                                    if (view != null) {
                                        switch (purchaseStatus) {
                                            case 3:
                                                view.showFailureState();
                                                break;
                                            case 1:
                                                view.showOfferState();
                                                view.showSyncFlow();
                                                break;
                                            case 2:
                                            case -1:
                                                view.showOfferState();
                                                view.showPaymentFlow();
                                        }
                                    }
                                } else {
                                    // Any other error returns to the offer state, then shows the
                                    // authorization flow if permission is currently held and the
                                    // payment flow otherwise.
                                    if (view != null) {
                                        if (userManager.hasPermission()) {
                                            view.showOfferState();
                                            view.showAuthorizationFlow();
                                        } else {
                                            view.showOfferState();
                                            view.showPaymentFlow();
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onCancelClicked() {
        if (view != null) {
            view.closeScreen();
        }
    }

    @Override
    public void onOkClicked() {
        if (view != null) {
            view.closeScreen();
        }
    }
}
