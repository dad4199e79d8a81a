/*
 * Runs the app's three ad kinds for the presenter: banners from a BannerSource, native ads from a
 * native source with a count limit, and interstitials from an InterstitialProxy. Interstitials are
 * gated by a period from AdConfig, which is compared with TimeProvider uptime and restarted by
 * markShown. Banner and native loads are wrapped as RxJava streams that retry on failure and
 * repeat on success, using delays and counts from AdConfig. The interstitialShown flag is the only
 * mutable state here.
 */
package com.app.ads.controller;

import android.app.Activity;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.app.Logger;
import com.app.ads.mediation.AdStateListener;
import com.app.ads.settings.AdConfig;
import com.app.ads.AdCallback;
import com.app.ads.banner.loader.BannerSource;
import com.app.ads.banner.view.BannerView;
import com.app.ads.interstitial.impl.Interstitial;
import com.app.ads.interstitial.proxy.InterstitialProxy;
import com.app.ads.nativead.NativeAd2;
import com.app.ads.nativead.NativeSource.NativeSourceWithLimit;
import com.app.tools.time.TimeProvider;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdManager implements AdManagerContract {
    private final AdConfig adSettings;
    /**
     * Holds the banner source; loadBanner, resumeBanner and pauseBanner use it, and
     * showInterstitial does not.
     */
    private final BannerSource interstitialLoader;
    private final NativeSourceWithLimit nativeLoader;
    private final InterstitialProxy bannerLoader;
    private final TimeProvider clock;
    private final AdStateListener subscriptionCheck;
    private boolean interstitialShown = false;

    public AdManager(BannerSource interstitialLoader, NativeSourceWithLimit nativeLoader, InterstitialProxy bannerLoader, AdConfig adSettings, AdStateListener subscriptionCheck, TimeProvider clock) {
        this.interstitialLoader = interstitialLoader;
        this.nativeLoader = nativeLoader;
        this.bannerLoader = bannerLoader;
        this.adSettings = adSettings;
        this.subscriptionCheck = subscriptionCheck;
        this.clock = clock;
    }

    @Override
    public void showInterstitial(Activity activity, Callback<Interstitial> callback) {
        // Runs before the gate check so that a first call can seed the last-show time that
        // canShowInterstitial reads.
        checkInterstitialInterval();
        if (canShowInterstitial()) {
            // Set before loading so that repeated calls don't start a second load. onLoaded and
            // onFailed clear it.
            interstitialShown = true;
            bannerLoader.load(activity, new AdCallback<Interstitial>() {
                @Override
                public void onLoaded(Interstitial interstitial) {
                    interstitialShown = false;
                    callback.onLoaded(interstitial);
                }

                @Override
                public void onFailed() {
                    interstitialShown = false;
                    Logger.logInfo("Advertising", "no interstitial left");
                }
            });
        }
    }

    /**
     * While no interstitial has ever been shown, writes a computed last-show time so that the
     * first ad waits getInterstitialFirstLaunchTime() rather than a full period.
     */
    private void checkInterstitialInterval() {
        if (adSettings.isNeverShown()) {
            recordShowTime(remainingInterval());
        }
    }

    /**
     * Example: uptime 10000, period 60000 and first-launch time 20000 give 10000 - 60000 + 20000 =
     * -30000; the gate then opens when -30000 + 60000 = 30000 < uptime, which is 20000 after
     * recording.
     */
    private long remainingInterval() {
        return clock.getUptime() - adSettings.getInterstitialPeriod() + adSettings.getInterstitialFirstLaunchTime();
    }

    private boolean canShowInterstitial() {
        // Open only when no load is pending and strictly more than one period has passed since the
        // stored show time.
        return !interstitialShown && adSettings.getTimeLastShowAd() + adSettings.getInterstitialPeriod() < clock.getUptime();
    }

    @Override
    public Observable<List<NativeAd2>> getNativeAds() {
        return nativeLoader.observe();
    }

    @Override
    public void saveNativeAd(NativeAd2 nativeAd) {
        // Called when a native ad has been used; the ad is passed to the native source's remove.
        nativeLoader.remove(nativeAd);
    }

    @Override
    public void destroy() {
        interstitialLoader.destroy();
        nativeLoader.reset();
        bannerLoader.destroy();
    }

    @Override
    public void markShown() {
        // Restarts the period from the current uptime, so the gate stays closed for one more full
        // period.
        adSettings.setTimeLastShowAd(clock.getUptime());
    }

    private void recordShowTime(long time) {
        adSettings.setTimeLastShowAd(time);
    }

    @Override
    public void resumeBanner(Activity activity) {
        interstitialLoader.resume(activity);
    }

    @Override
    public void pauseBanner(Activity activity) {
        interstitialLoader.pause(activity);
    }

    @Override
    public Observable<BannerView> loadBanner(final Activity activity) {
        // Each subscription starts one banner load; a failure becomes a plain Exception so that
        // retryWhen can react to it.
        final Observable<BannerView> bannerStream = Single.create(new SingleOnSubscribe<BannerView>() {
            @Override
            public void subscribe(final SingleEmitter<BannerView> emitter) throws Exception {
                Logger.logInfo("Advertising", "start loading banner");
                interstitialLoader.load(activity, new AdCallback<BannerView>() {
                    @Override
                    public void onLoaded(BannerView result) {
                        Logger.logInfo("Advertising", "banner loaded");
                        if (!emitter.isDisposed()) {
                            emitter.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailed() {
                        Logger.logInfo("Advertising", "banner load failed");
                        // The disposal check matters most here, because onError on a disposed
                        // emitter goes to RxJava's global error handler.
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Exception());
                        }
                    }
                });
            }
        }).retryWhen(new Function<Flowable<Throwable>, org.reactivestreams.Publisher<?>>() {
            @Override
            public org.reactivestreams.Publisher<?> apply(Flowable<Throwable> errors) throws Exception {
                // Every failure resubscribes 30 seconds later with no cap, so this stream never
                // ends in an error.
                return errors.delay(30L, TimeUnit.SECONDS);
            }
        }).toObservable();

        // When this returns true, the caller gets one banner and then completion, with no refresh.
        if (adSettings.isBannerAdDisabled()) {
            return bannerStream;
        }
        return bannerStream.repeatWhen(new Function<Observable<Object>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Object> stream) throws Exception {
                // After each banner, waits getBannerAdTimeInterval() milliseconds and loads again
                // until disposed.
                return stream.delay(adSettings.getBannerAdTimeInterval(), TimeUnit.MILLISECONDS);
            }
        });
    }

    @Override
    public Completable loadNativeAds(final Activity activity) {
        subscriptionCheck.setUseCustomLayout(adSettings.isYandexCustomLayout());
        // Limit and interval are read once here, so changed settings apply only to the next call.
        final int limit = adSettings.getNativeAdLimit();
        final int interval = adSettings.getNativeAdTimeInterval();
        nativeLoader.setMaxCount(limit);
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                Logger.logInfo("Advertising", "start loading native");
                nativeLoader.load(activity, new AdCallback<List<NativeAd2>>() {
                    @Override
                    public void onLoaded(List<NativeAd2> result) {
                        Logger.logInfo("Advertising", "native loaded");
                        if (!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailed() {
                        Logger.logInfo("Advertising", "native load failed");
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Exception());
                        }
                    }
                });
            }
        }).onErrorComplete(new Predicate<Throwable>() {
            // With an interval of 0 or less, an error becomes completion and is not retried, but
            // repeatWhen below still counts that completion and loads again.
            @Override
            public boolean test(Throwable throwable) throws Exception {
                // don't retry if autoretry is not set
                return interval <= 0;
            }
        }).retryWhen(new Function<Flowable<Throwable>, org.reactivestreams.Publisher<?>>() {
            @Override
            public org.reactivestreams.Publisher<?> apply(Flowable<Throwable> errorStream) throws Exception {
                // Retries each failure after interval milliseconds, bounded by take(limit); when
                // the handler completes, so does the chain. Example: limit 3 and interval 5000
                // retry a failing load five seconds apart, no more than three times.
                return errorStream.delay(interval, TimeUnit.MILLISECONDS).take(limit);
            }
        }).repeatWhen(new Function<Flowable<Object>, org.reactivestreams.Publisher<?>>() {
            @Override
            public org.reactivestreams.Publisher<?> apply(Flowable<Object> objectObservable) throws Exception {
                // Repeats after each finished round, bounded by take(limit); because retryWhen
                // sits upstream, each round gets a fresh retry budget. The final onErrorComplete
                // turns any leftover error into completion.
                return objectObservable.take(limit);
            }
        }).onErrorComplete();
    }
}
