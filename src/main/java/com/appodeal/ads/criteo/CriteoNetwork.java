/*
 * Registers the network as "criteo" and supplies a new CriteoEventSender as its lifecycle sender.
 */
package com.appodeal.ads.criteo;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkLifecycle;

public class CriteoNetwork extends AdNetwork{

    @Override
    public String getName() {
        return "criteo";
    }

    @Override
    public AdNetworkLifecycle createSender() {
        return new CriteoEventSender();
    }
}
