package com.app.ads.presenter;

import android.webkit.URLUtil;

import b.a.d.f;
import b.a.d.g;
import b.a.n;
import b.a.q;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Drives ad loading for one bound view at a time. attachView must run first, because adManager is
 * only set through injection.
 */
public class AdPresenter implements AdViewContracts.AdPresenterContract {
    private AdManagerContract adManager;
    /**
     * Backs the scheduler used for subscription status and native loading.
     */
    private Executor executor = Executors.newCachedThreadPool();
    private AdView2 view;
    private b.a.b.b_2 subscriptionDisposable;
    private AdInjector adSettingsStore;
    private b.a.b.a_2 disposables;
    /**
     * Holds the latest subscription status, published from observeSubscription. Until one arrives,
     * viewResumed loads ads as if nothing were purchased.
     */
    private b.a.k.a_2<BooleanHolder> subscriptionStatus = b.a.k.a_2.o();
    {
        disposables = new b.a.b.a_2();
    }


    @Override
    public void attachView(AdInjector adApp) {
        // Injects only once. Later calls with another AdInjector are ignored.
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
        disposables.c();
        this.view = view;
        observeSubscription();
        // With a purchased status, the view only gets onResumed. With no status yet, or not
        // purchased, banner and native loads start.
        if (subscriptionStatus.p() != null && subscriptionStatus.p().getValue()) {
            Logger.logDebug("AdPresenter", "subscription is purchased. No need to load advertisment");
            if (this.view != null) {
                this.view.onResumed();
            }
        } else {
            Logger.logDebug("AdPresenter", String.format("%sStart load advertisment", subscriptionStatus.p() == null ? "subscription is not loaded. " : "subscription is not purchased. "));
            loadBanner(view);
            loadNative(view);
        }
    }

    @Override
    public n<List<NativeAd2>> getNativeList() {
        Logger.logDebug("AdPresenter", "Get native list");
        return subscriptionStatus.g(new g<BooleanHolder, q<List<NativeAd2>>>() {
            @Override
            public q<List<NativeAd2>> apply(BooleanHolder value) throws Exception {
                // A purchase yields an empty list, so views drop their native ads without a
                // separate signal.
                if (value.getValue()) {
                    return n.b(new ArrayList<NativeAd2>());
                } else {
                    return adManager.getNativeAds();
                }
            }
        }).a(new f<List<NativeAd2>>() {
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
        disposables.c();
    }

    @Override
    public void onResult(NativeAd2 nativeAd) {
        adManager.saveNativeAd(nativeAd);

    }

    @Override
    public void onViewPaused(AdView2 viewAction) {
        // Unbinds only if the paused view is the bound one, so a late pause from an old view
        // doesn't unbind a newer one.
        if (view == viewAction) {
            view = null;
        }
    }


    @Override
    public void onViewDestroyed(final AdView2 view) {
        Logger.logDebug("AdPresenter", "onRemoteSettingLoaded");
        subscriptionStatus.g().e().b(new f<BooleanHolder>() {
            @Override
            public void accept(BooleanHolder isSubscriptionPurchased) throws Exception {
                // An interstitial is requested only when nothing is purchased, and the audio ad is
                // started alongside it.
                if (!isSubscriptionPurchased.getValue()) {
                    adManager.showInterstitial(view.getActivity(), new AdManagerContract.Callback<Interstitial>() {
                        @Override
                        public void onLoaded(Interstitial ad) {
                            // Rechecked at load time, since a purchase may arrive while the
                            // interstitial loads. The ad goes to the currently bound view, not the
                            // destroyed one, and is dropped if no view is bound.
                            boolean isSubscription = subscriptionStatus.p().getValue();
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
        // Needs a non-empty audioAdUrl that passes URLUtil.isValidUrl. An invalid URL is logged,
        // not thrown.
        if (!Tools.isEmptyText((CharSequence) AppFlags.audioAdUrl) && !digital.box.b_2.c()) {
            if (URLUtil.isValidUrl(AppFlags.audioAdUrl)) {
                digital.box.b_2.a(App.instance, new AdvertisingIdFetcher(), App.instance.getAppComponentGraph().getAudioAdDependency(), AppFlags.audioAdUrl);
            } else {
                Logger.logException("AdPresenter", new IllegalArgumentException("Invalid audio ad source url"));
            }
        }
    }

    @Override
    public void onInterstitialShown() {
        Logger.logInfo("AdPresenter", "onInterstitialShowed");
        // Restarts the manager's interstitial wait from now.
        adManager.markShown();
    }

    private void observeSubscription() {
        // Runs on every resume. A new status subscription is made only when there is none yet or
        // subscriptionDisposable.b() is true.
        if (subscriptionDisposable == null || subscriptionDisposable.b()) {
            subscriptionDisposable = App.instance
                    .getStorageComponent()
                    .observeSubscriptionStatus()
                    .b(b.a.j.a_2.a(executor))
                    .a(b.a.a.b.a_2.a())
                    .c(new f<BooleanHolder>() {
                        @Override
                        public void accept(BooleanHolder subscriptionPurchased) throws Exception {
                            Logger.logDebug("AdPresenter", "new subscription status: " + subscriptionPurchased.getValue());
                            // A purchase tears down pending ad work and the manager. This runs for
                            // every purchased status received, including repeats.
                            if (subscriptionPurchased.getValue()) {
                                disposables.c();
                                if (view != null) {
                                    view.onResumed();
                                }
                                adManager.destroy();
                                digital.box.b_2.h();
                            }
                            // Published after teardown, so anything reacting to the new status
                            // sees the manager already destroyed.
                            subscriptionStatus.c_(subscriptionPurchased);
                        }
                    });
        }
    }

    private void loadBanner(final AdView2 view) {
        b.a.b.b_2 bannerDisposable = adManager.loadBanner(view.getActivity())
                .b(new g<BannerView, q<BannerView>>() {
                    @Override
                    public q<BannerView> apply(final BannerView banner) throws Exception {
                        // Each banner is rechecked against the current status, and a purchase
                        // drops it.
                        return subscriptionStatus.g().e().b(new g<BooleanHolder, q<BannerView>>() {
                            @Override
                            public q<BannerView> apply(BooleanHolder subscription) throws Exception {
                                if (subscription.getValue()) {
                                    return n.b();
                                } else {
                                    return n.b(banner);
                                }
                            }
                        });
                    }
                })
                .a(b.a.a.b.a_2.a())
                .c(new f<BannerView>() {
                    @Override
                    public void accept(BannerView banner) throws Exception {
                        Logger.logDebug("AdPresenter", "Banner loaded and can be shown");
                        // Shown only to the view bound at delivery. Once it is handed over, the
                        // banner source is paused.
                        if (AdPresenter.this.view != null) {
                            AdPresenter.this.view.onBannerLoaded(banner);
                            adManager.pauseBanner(AdPresenter.this.view.getActivity());
                        }
                    }
                });
        // Tracked together with the native load in disposables, which viewResumed, viewDetached
        // and a purchase all act on.
        disposables.a(bannerDisposable);
    }

    private void loadNative(AdView2 view) {
        b.a.b.b_2 nativeDisposable = adManager.loadNativeAds(view.getActivity())
                .b(b.a.j.a_2.a(executor))
                .c();

        disposables.a(nativeDisposable);
    }
}
