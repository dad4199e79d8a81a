/*
 * Base for Yandex native renderers whose ad the user can close. showAd attaches a close-aware
 * listener, records the first impression, logs a show event and binds the ad, logging any bind
 * failure instead of throwing it. When the SDK reports a close, closeAd removes the ad view from
 * its container and puts the replacement view from the constructor in its place, sized to the
 * container's current height. The callback set through setLoadListener is then told about this
 * renderer. Subclasses supply the ad view, its container, and the bind and unbind steps.
 */
package com.app.ads.formats.nativead.renderer;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.app.App;
import com.app.Logger;
import com.app.ads.mediation.AdTracker;
import com.app.ads.nativead.Callback;
import com.app.ads.nativead.ImpressionLimiter;
import com.app.ads.nativead.NativeAd2;
import com.yandex.mobile.ads.nativeads.ClosableNativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;

public abstract class ClosableAdRenderer extends BaseAdRenderer {

    /**
     * This is the replacement view shown after a close, not the ad view itself.
     */
    private final View view;
    private Callback<NativeAd2> callback;
    private ClosableNativeAdEventListener eventListener = new ClosableNativeAdEventListener() {
        @Override
        public void onAdLeftApplication() {
            AdTracker.track(AdTracker.AdNetwork.yandex, AdTracker.AdFormat.nativeAd, AdTracker.AdEvent.click);
            Logger.logDebug("Advertising", "yandex native onAdLeftApplication");
        }

        @Override
        public void onAdOpened() {
            AdTracker.track(AdTracker.AdNetwork.yandex, AdTracker.AdFormat.nativeAd, AdTracker.AdEvent.click);
            Logger.logDebug("Advertising", "yandex native onAdOpened");
        }

        @Override
        public void onAdClosed() { }

        @Override
        public void closeNativeAd() {
            App.instance.getEventLogger().logEvent("close_native_closable_ads");
            closeAd();
            if (callback != null) {
                callback.onResult(ClosableAdRenderer.this);
                Logger.logDebug("Advertising", "yandex native close native ad");
            }
        }
    };

    ClosableAdRenderer(View nativeAdView) {
        view = nativeAdView;
    }

    /**
     * When the ad view has no parent there is nothing to replace, so a close does nothing.
     */
    private void closeAd() {
        ViewGroup container = getContainer();
        if (container != null) {
            unbindAd();
            replaceContainer(container);
        }
    }

    private void replaceContainer(ViewGroup container) {
        // The height is copied before the children are removed, so a container 250 px tall gives
        // the replacement a 250 px height and the layout does not jump. The replacement view must
        // already have layout params here.
        matchContainerHeight(container);
        container.removeAllViews();
        container.addView(prepareView());
    }

    private void matchContainerHeight(ViewGroup container) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = container.getHeight();
        view.setLayoutParams(params);
    }

    @Override
    public final View getView() {
        // The ad view is detached first, so the caller can attach it to a new parent without an
        // IllegalStateException.
        unbindAd();
        return createView();
    }

    protected abstract View createView();

    protected abstract void unbindAd();

    protected abstract void bindAd() throws NativeAdException;

    protected abstract ViewGroup getContainer();

    final void showAd(NativeGenericAd nativeAd) {
        // The listener is set on every call, while the impression and show event are counted only
        // the first time.
        nativeAd.setAdEventListener(eventListener);
        if (!shown) {
            ImpressionLimiter.recordImpression();
            Logger.logInfo("Advertising", "yandex appInstall native shown");
            shown = true;
            App.instance.getEventLogger().logEvent("show_native_closable_ads");
        }
        try {
            bindAd();
        } catch (NativeAdException e) {
            Logger.logException(this, e);
        }
    }

    private View prepareView() {
        detachFromParent(view);
        return view;
    }

    /**
     * A parent that is not a ViewGroup, or no parent at all, leaves the view untouched.
     */
    protected final void detachFromParent(View view) {
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
        }
    }

    @Override
    public void setLoadListener(Callback<NativeAd2> callback) {
        this.callback = callback;
    }
}
