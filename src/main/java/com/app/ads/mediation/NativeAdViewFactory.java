/*
 * Builds a BaseAdRenderer for a Yandex native ad, with separate methods for app-install ads and
 * content ads.
 */
package com.app.ads.mediation;

import android.content.Context;

import com.app.ads.formats.nativead.renderer.BaseAdRenderer;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeContentAd;

public interface NativeAdViewFactory {

    BaseAdRenderer createAppInstallAdView(NativeAppInstallAd installAd, Context context);

    BaseAdRenderer createContentAdView(NativeContentAd contentAd, Context context);
}
