// Stand-in for Yandex mobile ads SDK: native loader settings; nothing is served, so none are kept.
package com.yandex.mobile.ads.nativeads;

public final class NativeAdLoaderConfiguration {

    private NativeAdLoaderConfiguration() {
    }

    public static final class Builder {

        public Builder(String blockId, boolean shouldLoadImagesAutomatically) {
        }

        public Builder setImageSizes(String... sizes) {
            return this;
        }

        public NativeAdLoaderConfiguration build() {
            return new NativeAdLoaderConfiguration();
        }
    }
}
