/*
 * Shows a Yandex app-install native ad inside a view the caller has already inflated, and inherits
 * the close-and-replace behaviour of ClosableAdRenderer. The constructor turns off in-app link
 * opening, caches the ad's assets and wires each subview to the ad view through bindViews. render
 * hands the ad to showAd, which attaches the close-aware listener, records the first impression
 * and then calls bindAd. getView detaches the ad view from any parent through unbindAd and returns
 * it through createView. getContainer gives the closing logic the view's current parent to swap
 * out.
 */
package com.app.ads.formats.nativead.renderer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rumuz.app.R;
import com.yandex.mobile.ads.nativeads.NativeAdAssets;
import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;
import com.yandex.mobile.ads.nativeads.NativeAppInstallAdView;

public class AppInstallAdRenderer extends ClosableAdRenderer {

    private final NativeAdAssets adAssets;
    private final NativeAppInstallAd appInstallAd;
    private final NativeAppInstallAdView appInstallView;

    /**
     * appInstallView must be a NativeAppInstallAdView, or the cast throws ClassCastException.
     * convertView goes to the superclass as the view shown after the user closes the ad. bindViews
     * runs last because getRating reads adAssets.
     */
    public AppInstallAdRenderer(NativeAppInstallAd appInstallAd, View appInstallView, View convertView) {
        super(convertView);
        this.appInstallAd = appInstallAd;
        appInstallAd.shouldOpenLinksInApp(false);
        adAssets = this.appInstallAd.getAdAssets();
        this.appInstallView = (NativeAppInstallAdView) appInstallView;
        bindViews();
    }

    @Override
    protected View createView() {
        return appInstallView;
    }

    @Override
    protected void unbindAd() {
        detachFromParent(appInstallView);
    }

    @Override
    public void render(ViewGroup container) {
        super.showAd(appInstallAd);
    }

    @Override
    protected void bindAd() throws NativeAdException {
        appInstallAd.bindAppInstallAd(appInstallView);
    }

    @Override
    protected ViewGroup getContainer() {
        // This returns null while the ad view is not attached, and closeAd then leaves the layout
        // unchanged.
        return (ViewGroup) appInstallView.getParent();
    }

    @Override
    public void destroy() {
        // Only the listener is cleared, so close and click events stop arriving, while the views
        // keep their bindings.
        appInstallAd.setAdEventListener(null);
    }

    @Override
    protected void bindViews() {
        // The layout must contain feedbackButton, because a null lookup here throws
        // NullPointerException at setVisibility.
        Button feedbackView = appInstallView.findViewById(R.id.feedbackButton);
        feedbackView.setVisibility(View.VISIBLE);
        appInstallView.setFeedbackView(feedbackView);

        appInstallView.setAgeView((TextView) appInstallView.findViewById(R.id.native_age));
        appInstallView.setBodyView((TextView) appInstallView.findViewById(R.id.native_description));
        appInstallView.setIconView((ImageView) appInstallView.findViewById(R.id.native_icon));
        appInstallView.setSponsoredView((TextView) appInstallView.findViewById(R.id.native_sponsored));
        appInstallView.setTitleView((TextView) appInstallView.findViewById(R.id.native_title));
        appInstallView.setWarningView((TextView) appInstallView.findViewById(R.id.native_warning));
        appInstallView.setCallToActionView((Button) appInstallView.findViewById(R.id.native_button));

        // The rating bar is optional in the layout and is set up only when present. It is
        // read-only and moves in half-star steps.
        RatingBar rating = appInstallView.findViewById(R.id.native_rating);
        if (rating != null) {
            rating.setRating(getRating());
            rating.setStepSize(0.5f);
            rating.setIsIndicator(true);
        }

        appInstallView.setVisibility(View.VISIBLE);
    }

    private float getRating() {
        // Missing assets or a missing rating both fall back to 0, so the bar shows empty instead
        // of failing on unboxing. A rating of 4.5 passes through unchanged.
        Float rating = adAssets != null ? adAssets.getRating() : Float.valueOf(0f);
        return rating != null ? rating : 0f;
    }

}
