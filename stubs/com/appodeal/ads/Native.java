// Stand-in for Appodeal SDK: native ad settings.
package com.appodeal.ads;

public class Native {

    public enum NativeAdType {
        NoVideo
    }
}
