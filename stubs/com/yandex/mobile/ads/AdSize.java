// Stand-in for Yandex mobile ads SDK: banner sizes.
package com.yandex.mobile.ads;

public final class AdSize {
    public static final AdSize BANNER_320x50 = new AdSize();

    private AdSize() {
    }
}
