package com.app.billing;

import com.android.billingclient.api.BillingClient;
import com.app.backup.prefs.BackupPermission;
import com.app.billing.purchase.PurchaseException;
import com.app.billing.subscription.SubscriptionPurchaser;
import com.app.model.PurchaseSubscribe;
import com.app.tools.billing.BooleanHolder;
import com.app.tools.settings.DeviceSubscriptionDataSource;
import com.app.tools.settings.SkuProvider;
import com.app.tools.subscription.ServerSubscriptionDataSource;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows the pros list and the subscription state (the store on this device or the server), runs
 * the store purchase, and sends a new purchase to the server for the signed-in account.
 */
public class BillingPresenter implements BillingContract.Presenter {

    private final SkuProvider skuProvider;
    private final DeviceSubscriptionDataSource deviceSubscription;
    private final ServerSubscriptionDataSource serverSubscription;
    private final ResourceSubscriptions pros;
    private final BackupPermission backup;
    private final SubscriptionPurchaser purchaser;
    private final boolean sendPurchases;
    private final boolean offerSync;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private BillingContract.View view;
    private boolean purchasing;

    public BillingPresenter(SkuProvider skuProvider, DeviceSubscriptionDataSource deviceSubscription,
                            ServerSubscriptionDataSource serverSubscription, ResourceSubscriptions pros,
                            BackupPermission backup, SubscriptionPurchaser purchaser,
                            boolean sendPurchases, boolean offerSync) {
        this.skuProvider = skuProvider;
        this.deviceSubscription = deviceSubscription;
        this.serverSubscription = serverSubscription;
        this.pros = pros;
        this.backup = backup;
        this.purchaser = purchaser;
        this.sendPurchases = sendPurchases;
        this.offerSync = offerSync;
    }

    @Override
    public void attachView(BillingContract.View view, boolean tryOpenBillingFlow) {
        this.view = view;
        view.showSubscriptions(pros.getSubscriptions());
        showState();
        // Either source changing (the store's list, the periodic server check) redraws the state.
        disposables.add(Observable.merge(deviceSubscription.observeSubscriptionStatus(),
                serverSubscription.observeSubscriptionStatus())
                .skip(2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BooleanHolder>() {
                    @Override
                    public void accept(BooleanHolder status) {
                        if (!purchasing) {
                            showState();
                        }
                    }
                }));
        if (tryOpenBillingFlow && !isSubscribed()) {
            onSubscribeClicked();
        }
    }

    @Override
    public void detachView() {
        disposables.clear();
        view = null;
        purchasing = false;
    }

    private boolean isSubscribed() {
        return deviceSubscription.isSubscriptionActive() || serverSubscription.isSubscriptionActive();
    }

    private void showState() {
        if (view == null) {
            return;
        }
        if (isSubscribed()) {
            view.showSubscribed(backup.isEnabled());
        } else {
            view.showOffer();
        }
    }

    @Override
    public void onSubscribeClicked() {
        if (view == null || purchasing) {
            return;
        }
        purchasing = true;
        view.showProgress();
        disposables.add(deviceSubscription.purchase(view.getActivity(), skuProvider.getSku())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PurchaseSubscribe>() {
                    @Override
                    public void accept(PurchaseSubscribe purchase) {
                        purchasing = false;
                        showState();
                        send(purchase);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        purchasing = false;
                        showState();
                        showPurchaseFailure(error);
                    }
                }));
    }

    private void showPurchaseFailure(Throwable error) {
        if (view == null) {
            return;
        }
        int code = error instanceof PurchaseException ? ((PurchaseException) error).getCode() : BillingClient.BillingResponse.ERROR;
        switch (code) {
            case BillingClient.BillingResponse.USER_CANCELED:
                view.showPurchaseCancelled();
                break;
            case BillingClient.BillingResponse.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponse.SERVICE_DISCONNECTED:
                view.showBillingUnavailable();
                break;
            default:
                view.showPurchaseError();
        }
    }

    /** Ties a new store purchase to the account; when that fails the sync screen is offered. */
    private void send(PurchaseSubscribe purchase) {
        if (!sendPurchases || purchase == null || purchaser.isSent(purchase)) {
            return;
        }
        disposables.add(purchaser.subscribe(purchase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        showState();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        if (offerSync && view != null) {
                            view.openSyncSubscription();
                        }
                    }
                }));
    }
}
