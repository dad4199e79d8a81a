// Stand-in for Yandex mobile ads SDK: a native image ad (none is ever served here).
package com.yandex.mobile.ads.nativeads;

public interface NativeImageAd {
}
