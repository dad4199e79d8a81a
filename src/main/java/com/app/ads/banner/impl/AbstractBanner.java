/*
 * Shared base for banner sources: load builds the network view once through the subclass's
 * initialize, and subclasses do the requesting and reporting.
 */
package com.app.ads.banner.impl;

import android.app.Activity;

import com.app.ads.AdCallback;
import com.app.ads.banner.loader.BannerSource;
import com.app.ads.banner.view.BannerView;

public abstract class AbstractBanner implements BannerSource {

    protected boolean loaded = false;

    @Override
    public void load(Activity activity, AdCallback<BannerView> callback) {
        if (!loaded)
            initialize(activity);
    }

    protected abstract void initialize(Activity activity);

}
