// Stand-in for Yandex mobile ads SDK: any native ad (none is ever served here).
package com.yandex.mobile.ads.nativeads;

public interface NativeGenericAd {

    void shouldOpenLinksInApp(boolean openInApp);

    void setAdEventListener(NativeAdEventListener listener);
}
