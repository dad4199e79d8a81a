/*
 * Creates renderers for Yandex native ads, choosing between inflated custom layouts and the SDK's
 * NativeBannerView template from the flag set through AdStateListener. In custom mode an outer
 * layout is inflated with no parent, the ad-specific layout is inflated against it and then added
 * as a child, and a close-button view inflated against the inner view is handed to the renderer
 * with the outer view.
 */
package com.app.ads.mediation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.ads.formats.nativead.renderer.AppInstallAdRenderer;
import com.app.ads.formats.nativead.renderer.BannerAdRenderer;
import com.app.ads.formats.nativead.renderer.BaseAdRenderer;
import com.app.ads.formats.nativead.renderer.ContentAdRenderer;
import com.rumuz.app.R;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeContentAd;
import com.yandex.mobile.ads.nativeads.template.NativeBannerView;

public class YandexNativeAdViewFactory implements AdStateListener, NativeAdViewFactory {

    /**
     * Starts false, so template views are used until setUseCustomLayout(true); it is read on each
     * create call, so a change affects only later ads.
     */
    private boolean useCustomLayout;

    @Override
    public void setUseCustomLayout(boolean useCustomLayout) {
        this.useCustomLayout = useCustomLayout;
    }

    @Override
    public BaseAdRenderer createAppInstallAdView(NativeAppInstallAd installAd, Context context) {
        if (useCustomLayout) {
            // Inflated with no parent; the inner view uses renderer only for its layout params
            // (attachToRoot false) and is added explicitly afterwards.
            ViewGroup renderer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.yandex_native_install, null, false);
            ViewGroup nativeView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.native_yandex_install, renderer, false);
            inflateCloseButton(context, renderer);
            renderer.addView(nativeView);
            return new AppInstallAdRenderer(installAd, renderer, inflateCloseButton(context, nativeView));
        } else {
            // Template path: the SDK banner view renders the ad and no close button is supplied.
            return new BannerAdRenderer(installAd, new NativeBannerView(context));
        }
    }

    @Override
    public BaseAdRenderer createContentAdView(NativeContentAd contentAd, Context context) {
        if (useCustomLayout) {
            ViewGroup renderer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.yandex_native_content, null, false);
            ViewGroup nativeView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.native_yandex_content, renderer, false);
            renderer.addView(nativeView);
            return new ContentAdRenderer(contentAd, renderer, inflateCloseButton(context, nativeView));
        } else {
            return new BannerAdRenderer(contentAd, new NativeBannerView(context));
        }
    }

    private View inflateCloseButton(Context context, ViewGroup root) {
        // Not attached to root; the caller decides where the returned view goes.
        return LayoutInflater.from(context).inflate(R.layout.close_native_ad_stub, root, false);
    }
}
