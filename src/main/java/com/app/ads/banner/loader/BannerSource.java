/*
 * Contract for banner providers: load delivers a BannerView, and pause, resume and destroy follow
 * the hosting activity.
 */
package com.app.ads.banner.loader;

import android.app.Activity;

import com.app.ads.AdCallback;
import com.app.ads.banner.view.BannerView;

public interface BannerSource {
    void destroy();

    void load(Activity context, AdCallback<BannerView> callback);

    void pause(Activity context);

    void resume(Activity context);
}
