/*
 * Shows a Yandex content native ad through the same closable flow as the app-install renderer.
 * render passes the ad to showAd, bindAd binds it to the NativeContentAdView, and closing swaps in
 * the replacement view given to the constructor. bindViews wires the feedback, age, body, media,
 * sponsored, title and warning views. It sets no rating or call-to-action.
 */
package com.app.ads.formats.nativead.renderer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rumuz.app.R;
import com.yandex.mobile.ads.nativeads.MediaView;
import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeContentAd;
import com.yandex.mobile.ads.nativeads.NativeContentAdView;

public class ContentAdRenderer extends ClosableAdRenderer {

    private final NativeContentAd contentAd;
    private final NativeContentAdView contentView;

    /**
     * contentView must be a NativeContentAdView, or the cast throws. view becomes the replacement
     * shown after a close.
     */
    public ContentAdRenderer(NativeContentAd contentAd, View contentView, View view) {
        super(view);
        this.contentAd = contentAd;
        contentAd.shouldOpenLinksInApp(false);
        this.contentView = (NativeContentAdView) contentView;
        bindViews();
    }

    @Override
    public void render(ViewGroup container) {
        super.showAd(contentAd);
    }

    @Override
    protected void bindAd() throws NativeAdException {
        contentAd.bindContentAd(contentView);
    }

    @Override
    protected View createView() {
        return contentView;
    }

    @Override
    protected void unbindAd() {
        detachFromParent(contentView);
    }

    @Override
    protected ViewGroup getContainer() {
        // This is null while the content view is not attached, which makes a close do nothing.
        return (ViewGroup) contentView.getParent();
    }

    @Override
    public void destroy() {
        contentAd.setAdEventListener(null);
    }

    @Override
    protected void bindViews() {
        // The layout must contain feedbackButton, because a null lookup throws at setVisibility.
        Button feedbackView = contentView.findViewById(R.id.feedbackButton);
        feedbackView.setVisibility(View.VISIBLE);
        contentView.setFeedbackView(feedbackView);

        contentView.setAgeView((TextView) contentView.findViewById(R.id.native_age));
        contentView.setBodyView((TextView) contentView.findViewById(R.id.native_description));
        // Here the native_icon id must refer to a MediaView, whereas the app-install layout uses
        // an ImageView under the same id.
        contentView.setMediaView((MediaView) contentView.findViewById(R.id.native_icon));
        contentView.setSponsoredView((TextView) contentView.findViewById(R.id.native_sponsored));
        contentView.setTitleView((TextView) contentView.findViewById(R.id.native_title));
        contentView.setWarningView((TextView) contentView.findViewById(R.id.native_warning));
        contentView.setVisibility(View.VISIBLE);
    }

}
