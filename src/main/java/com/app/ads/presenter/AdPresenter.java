/*
 * Connects an ad-showing screen to the ad manager, gating every ad on a subscription status that
 * it mirrors in a BehaviorSubject. On resume it subscribes to the stored status once, then starts
 * banner and native loading unless a purchase is already known; on destroy it requests an
 * interstitial. When a purchase arrives, it cancels running loads, tells the view, destroys the
 * manager and releases audio ads. Results go only to the view attached at that moment.
 */
package com.app.ads.presenter;

import android.webkit.URLUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import com.app.App;
import com.app.Logger;
import com.app.Tools;
import com.app.ads.controller.AdManagerContract;
import com.app.ads.di.component.AdInjector;
import com.app.ads.AdvertisingIdFetcher;
import com.app.ads.banner.view.BannerView;
import com.app.ads.interstitial.impl.Interstitial;
import com.app.ads.nativead.NativeAd2;
import com.app.ads.presenter.AdViewContracts.AdView2;
import com.app.tools.AppFlags;
import com.app.tools.billing.BooleanHolder;

import digital.box.AudioAdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AdPresenter implements AdViewContracts.AdPresenterContract {
    private AdManagerContract adManager;
    /**
     * Backs the schedulers for the subscription-status query and for native loading.
     */
    private Executor executor = Executors.newCachedThreadPool();
    private AdView2 view;
    private Disposable subscriptionDisposable;
    private AdInjector adSettingsStore;
    private CompositeDisposable disposables;
    /**
     * Holds the latest subscription status; getValue() stays null until the first status arrives.
     */
    private BehaviorSubject<BooleanHolder> subscriptionStatus = BehaviorSubject.create();
    {
        // Holds the banner and native load subscriptions; it is cleared on every resume, on detach
        // and when a subscription is purchased.
        disposables = new CompositeDisposable();
    }


    @Override
    public void attachView(AdInjector adApp) {
        // Only the first call injects; later calls are ignored, even with another AdInjector.
        if (adSettingsStore == null) {
            adSettingsStore = adApp;
            adApp.inject(this);
        }
    }

    void setAdManager(AdManagerContract adManager) {
        this.adManager = adManager;
    }

    @Override
    public void viewResumed(AdView2 view) {
        Logger.logDebug("AdPresenter", "viewResumed");
        // Clearing first stops the previous banner and native loads, so repeated resumes don't
        // stack them.
        disposables.clear();
        this.view = view;
        observeSubscription();
        // An unknown (null) status falls to the load branch; banners are still filtered by status
        // in loadBanner.
        if (subscriptionStatus.getValue() != null && subscriptionStatus.getValue().getValue()) {
            Logger.logDebug("AdPresenter", "subscription is purchased. No need to load advertisment");
            if (this.view != null) {
                this.view.onResumed();
            }
        } else {
            Logger.logDebug("AdPresenter", String.format("%sStart load advertisment", subscriptionStatus.getValue() == null ? "subscription is not loaded. " : "subscription is not purchased. "));
            loadBanner(view);
            loadNative(view);
        }
    }

    @Override
    public Observable<List<NativeAd2>> getNativeList() {
        Logger.logDebug("AdPresenter", "Get native list");
        // Switches on every status: a purchase replaces the manager's stream with one empty list,
        // and a non-purchase switches back to it. Nothing is emitted before the first status
        // arrives.
        return subscriptionStatus.switchMap(new Function<BooleanHolder, ObservableSource<List<NativeAd2>>>() {
            @Override
            public ObservableSource<List<NativeAd2>> apply(BooleanHolder value) throws Exception {
                if (value.getValue()) {
                    return Observable.just((List<NativeAd2>) new ArrayList<NativeAd2>());
                } else {
                    return adManager.getNativeAds();
                }
            }
        }).doOnNext(new Consumer<List<NativeAd2>>() {
            @Override
            public void accept(List<NativeAd2> nativeAds) throws Exception {
                Logger.logDebug("AdPresenter", "Push next native list: " + nativeAds.toString());
            }
        });
    }

    @Override
    public void viewDetached(AdView2 view) {
        Logger.logDebug("AdPresenter", "viewResumed");
        adManager.resumeBanner(view.getActivity());
        disposables.clear();
    }

    @Override
    public void onResult(NativeAd2 nativeAd) {
        adManager.saveNativeAd(nativeAd);

    }

    @Override
    public void onViewPaused(AdView2 viewAction) {
        // Clears the view only if it is the one being paused, so a late pause from an old screen
        // does not drop a newly resumed one.
        if (view == viewAction) {
            view = null;
        }
    }


    @Override
    public void onViewDestroyed(final AdView2 view) {
        Logger.logDebug("AdPresenter", "onRemoteSettingLoaded");
        // firstElement takes the current status if there is one and otherwise waits for the next;
        // the interstitial is requested only when no subscription is purchased.
        subscriptionStatus.hide().firstElement().subscribe(new Consumer<BooleanHolder>() {
            @Override
            public void accept(BooleanHolder isSubscriptionPurchased) throws Exception {
                if (!isSubscriptionPurchased.getValue()) {
                    adManager.showInterstitial(view.getActivity(), new AdManagerContract.Callback<Interstitial>() {
                        @Override
                        public void onLoaded(Interstitial ad) {
                            // Non-null here because a status was already received; it is checked
                            // again so that a purchase made during the load suppresses the ad.
                            boolean isSubscription = subscriptionStatus.getValue().getValue();
                            // The ad goes to whichever view is attached now, which may differ from
                            // the destroyed one; with none attached, it is dropped.
                            if (AdPresenter.this.view != null && !isSubscription) {
                                AdPresenter.this.view.onInterstitialLoaded(ad);
                            }
                        }
                    });
                    loadAudioAd();
                }
            }
        });
    }

    private void loadAudioAd() {
        // Skipped when the URL flag is empty or the audio manager reports that it is already
        // initialised; an invalid URL is logged rather than thrown.
        if (!Tools.isEmptyText((CharSequence) AppFlags.audioAdUrl) && !AudioAdManager.isInitialized()) {
            if (URLUtil.isValidUrl(AppFlags.audioAdUrl)) {
                AudioAdManager.init(App.instance, new AdvertisingIdFetcher(), App.instance.getAppComponentGraph().getDigitalBox(), AppFlags.audioAdUrl);
            } else {
                Logger.logException("AdPresenter", new IllegalArgumentException("Invalid audio ad source url"));
            }
        }
    }

    @Override
    public void onInterstitialShown() {
        Logger.logInfo("AdPresenter", "onInterstitialShowed");
        adManager.markShown();
    }

    private void observeSubscription() {
        // Runs on every resume. A new status subscription is made only when there is none yet or
        // subscriptionDisposable.isDisposed() is true.
        if (subscriptionDisposable == null || subscriptionDisposable.isDisposed()) {
            // Queried on the executor and delivered on the main thread, so view calls happen
            // there.
            subscriptionDisposable = App.instance
                    .getStorageComponent()
                    .observeSubscriptionStatus()
                    .subscribeOn(Schedulers.from(executor))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BooleanHolder>() {
                        @Override
                        public void accept(BooleanHolder subscriptionPurchased) throws Exception {
                            Logger.logDebug("AdPresenter", "new subscription status: " + subscriptionPurchased.getValue());
                            if (subscriptionPurchased.getValue()) {
                                // On purchase, ads are stopped and released before the status is
                                // published, so getNativeList switches to the empty list only
                                // after the manager is destroyed.
                                disposables.clear();
                                if (view != null) {
                                    view.onResumed();
                                }
                                adManager.destroy();
                                AudioAdManager.release();
                            }
                            // Every status, purchased or not, is forwarded here.
                            subscriptionStatus.onNext(subscriptionPurchased);
                        }
                    });
        }
    }

    private void loadBanner(final AdView2 view) {
        Disposable bannerDisposable = adManager.loadBanner(view.getActivity())
                .flatMap(new Function<BannerView, ObservableSource<BannerView>>() {
                    @Override
                    public ObservableSource<BannerView> apply(final BannerView banner) throws Exception {
                        // Each banner waits for a known status and is dropped if a subscription is
                        // purchased.
                        return subscriptionStatus.hide().firstElement().flatMapObservable(new Function<BooleanHolder, ObservableSource<BannerView>>() {
                            @Override
                            public ObservableSource<BannerView> apply(BooleanHolder subscription) throws Exception {
                                if (subscription.getValue()) {
                                    return Observable.empty();
                                } else {
                                    return Observable.just(banner);
                                }
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BannerView>() {
                    @Override
                    public void accept(BannerView banner) throws Exception {
                        Logger.logDebug("AdPresenter", "Banner loaded and can be shown");
                        // With no attached view the banner is discarded; after it is handed over,
                        // the banner source is paused on that view's activity.
                        if (AdPresenter.this.view != null) {
                            AdPresenter.this.view.onBannerLoaded(banner);
                            adManager.pauseBanner(AdPresenter.this.view.getActivity());
                        }
                    }
                });
        // Tracked so that disposables.clear() ends the banner refresh cycle.
        disposables.add(bannerDisposable);
    }

    private void loadNative(AdView2 view) {
        // Runs on the executor with no error handler; AdManager's implementation ends its chain in
        // onErrorComplete.
        Disposable nativeDisposable = adManager.loadNativeAds(view.getActivity())
                .subscribeOn(Schedulers.from(executor))
                .subscribe();

        disposables.add(nativeDisposable);
    }
}
