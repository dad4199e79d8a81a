/*
 * Pairs an ad's Android view with the network that served it, so a show can be tracked when the
 * view is placed.
 */
package com.app.ads.banner.view;

import android.view.View;
import android.view.ViewGroup;

import com.app.ads.mediation.AdTracker;
import com.app.ads.mediation.AdTracker.AdEvent;
import com.app.ads.mediation.AdTracker.AdFormat;
import com.app.ads.mediation.AdTracker.AdNetwork;

public class BannerView {
    private View view;
    private AdTracker.AdNetwork network;

    public BannerView(View view, AdTracker.AdNetwork network) {
        this.view = view;
        this.network = network;
    }

    /**
     * Records a show event on every call and detaches the view from any current parent, since an
     * Android view can belong to only one parent.
     */
    public View detachView() {
        AdTracker.track(network, AdFormat.banner, AdEvent.show);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
            parent.removeView(view);
        return view;
    }

    public AdNetwork getNetwork() {
        return network;
    }

}
