// Stand-in for Yandex mobile ads SDK: the assets of a native ad.
package com.yandex.mobile.ads.nativeads;

public interface NativeAdAssets {

    Float getRating();
}
