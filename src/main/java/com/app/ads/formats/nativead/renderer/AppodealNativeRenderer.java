/*
 * Shows an Appodeal native ad in an Appodeal NativeAdView. The constructor does all the work,
 * unlike the Yandex renderers: bindViews fills the title, description, rating, call-to-action and
 * icon, inserts the network's provider view, and then registers the ad with the view. render
 * therefore does nothing. getView detaches the view from any current parent so the caller can
 * attach it anywhere. destroy unregisters the view from interaction tracking.
 */
package com.app.ads.formats.nativead.renderer;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeAdView;
import com.appodeal.ads.NativeIconView;
import com.rumuz.app.R;

public class AppodealNativeRenderer extends BaseAdRenderer {

    private final NativeAd nativeAd;
    private final NativeAdView adView;

    public AppodealNativeRenderer(NativeAd nativeAd, NativeAdView adView) {
        this.adView = adView;
        this.nativeAd = nativeAd;
        bindViews();
    }

    @Override
    protected void bindViews() {
        TextView title = adView.findViewById(R.id.native_title);
        title.setText(getTitle());
        adView.setTitleView(title);

        TextView description = adView.findViewById(R.id.native_description);
        // The description is capped at three lines and cut with a trailing ellipsis, so long ad
        // text cannot stretch the layout.
        description.setMaxLines(3);
        description.setEllipsize(TextUtils.TruncateAt.END);
        description.setText(getDescription());
        adView.setDescriptionView(description);

        RatingBar rating = adView.findViewById(R.id.native_rating);
        // The rating bar is optional, and when the layout lacks it, setRatingView receives null.
        if (rating != null) {
            if (getRating() == 0) rating.setRating(0);
            else rating.setRating(getRating());
            rating.setStepSize(0.5f);
            rating.setIsIndicator(true);
        }
        adView.setRatingView(rating);

        Button callToAction = adView.findViewById(R.id.native_button);
        callToAction.setText(getCallToAction());
        adView.setCallToActionView(callToAction);

        NativeIconView icon = adView.findViewById(R.id.native_icon);
        adView.setNativeIconView(icon);

        // The provider view can still belong to an earlier parent. It is removed from that parent
        // first, because a View with a parent cannot be added to another one. When the ad has no
        // provider view, the frame is hidden rather than left empty.
        View providerView = nativeAd.getProviderView(adView.getContext());
        FrameLayout providerFrame = adView.findViewById(R.id.providerView);
        if (providerView != null) {
            if ((providerView.getParent() != null) && (providerView.getParent() instanceof ViewGroup)) {
                ((ViewGroup) providerView.getParent()).removeView(providerView);
            }
            providerFrame.addView(providerView);
            providerFrame.setVisibility(View.VISIBLE);
        } else {
            providerFrame.setVisibility(View.GONE);
        }

        // Registration happens only after every subview has been handed to adView, so the ad sees
        // the complete layout.
        adView.registerView(nativeAd);
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void destroy() {
        adView.unregisterViewForInteraction();
    }

    @Override
    public void render(ViewGroup container) {
    }

    @Override
    public View getView() {
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) parent.removeView(adView);
        return adView;
    }

    private String getTitle() {
        return nativeAd.getTitle();
    }

    private String getDescription() {
        return nativeAd.getDescription();
    }

    private float getRating() {
        return nativeAd.getRating();
    }

    private String getCallToAction() {
        return nativeAd.getCallToAction();
    }
}
