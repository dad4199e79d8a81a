// Stand-in for Appodeal SDK: a network that the mediation reports lifecycle events to.
package com.appodeal.ads;

public abstract class AdNetwork {

    public abstract String getName();

    public abstract AdNetworkLifecycle createSender();
}
