/*
 * Shows a generic Yandex native ad through the SDK's ready-made NativeBannerView template, styled
 * as white text on a transparent background. The constructor turns off in-app link opening and
 * applies that styling in bindViews. render records the impression once per instance, puts the ad
 * into the banner, makes it visible and installs a listener that reports clicks to AdTracker.
 * getView detaches the banner from any parent before returning it. destroy removes the listener
 * again. Unlike the closable renderers, this one has no close-and-replace behaviour.
 */
package com.app.ads.formats.nativead.renderer;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.app.Logger;
import com.app.ads.mediation.AdTracker;
import com.app.ads.nativead.ImpressionLimiter;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;
import com.yandex.mobile.ads.nativeads.template.NativeBannerView;
import com.yandex.mobile.ads.nativeads.template.appearance.BannerAppearance;
import com.yandex.mobile.ads.nativeads.template.appearance.ButtonAppearance;
import com.yandex.mobile.ads.nativeads.template.appearance.NativeTemplateAppearance;
import com.yandex.mobile.ads.nativeads.template.appearance.TextAppearance;

public class BannerAdRenderer extends BaseAdRenderer {

    private final NativeGenericAd genericAd;
    private final NativeBannerView bannerView;

    public BannerAdRenderer(NativeGenericAd ad, NativeBannerView bannerView) {
        this.genericAd = ad;
        genericAd.shouldOpenLinksInApp(false);
        this.bannerView = bannerView;
        bindViews();
    }

    @Override
    public View getView() {
        ViewGroup parent = (ViewGroup) bannerView.getParent();
        if (parent != null) parent.removeView(bannerView);
        return bannerView;
    }

    @Override
    public void render(ViewGroup container) {
        // The shown flag comes from BaseAdRenderer. Calling render several times on the same
        // instance still counts only one impression with ImpressionLimiter.
        if (!shown) {
            ImpressionLimiter.recordImpression();
            Logger.logInfo("Advertising", "yandex content native shown");
            shown = true;
        }
        bannerView.setAd(genericAd);
        bannerView.setVisibility(View.VISIBLE);
        // The listener is replaced on every render. Both onAdLeftApplication and onAdOpened report
        // a click, and closing is ignored.
        genericAd.setAdEventListener(new NativeAdEventListener() {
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
        });
    }

    @Override
    public void destroy() {
        genericAd.setAdEventListener(null);
    }

    @Override
    protected void bindViews() {
        // The banner fills the container's width and takes only the height its content needs.
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerView.setLayoutParams(layoutParams);
        TextAppearance textAppearance = new TextAppearance.Builder().setTextColor(Color.WHITE).build();
        // Colors are ARGB hex strings. Title and body use plain white, while sponsored, age and
        // domain share this dimmer, fully opaque grey.
        TextAppearance subAppearance = new TextAppearance.Builder().setTextColor(Color.parseColor("#ffdadada")).build();

        TextAppearance buttonText = new TextAppearance.Builder().setTextColor(Color.WHITE).build();
        // The button's normal fill has alpha 00, so only the white border and text are visible.
        // The pressed state uses alpha 80, roughly half-opaque white.
        ButtonAppearance buttonAppearance = new ButtonAppearance.Builder()
                .setTextAppearance(buttonText)
                .setBorderColor(Color.WHITE)
                .setPressedColor(Color.parseColor("#80ffffff"))
                .setNormalColor(Color.parseColor("#00ffffff"))
                .build();

        // The banner background is fully transparent as well, so whatever lies behind the
        // container shows through.
        NativeTemplateAppearance appearance = new NativeTemplateAppearance.Builder()
                .withBannerAppearance(new BannerAppearance.Builder()
                        .setBackgroundColor(Color.parseColor("#00ffffff"))
                        .build())
                .withBodyAppearance(textAppearance)
                .withSponsoredAppearance(subAppearance)
                .withTitleAppearance(textAppearance)
                .withCallToActionAppearance(buttonAppearance)
                .withAgeAppearance(subAppearance)
                .withDomainAppearance(subAppearance)
                .build();

        this.bannerView.applyAppearance(appearance);
    }

}
