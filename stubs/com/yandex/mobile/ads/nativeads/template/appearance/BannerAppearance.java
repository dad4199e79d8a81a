// Stand-in for Yandex mobile ads SDK: banner style of a template ad; nothing is drawn, so none is kept.
package com.yandex.mobile.ads.nativeads.template.appearance;

public final class BannerAppearance {

    private BannerAppearance() {
    }

    public static final class Builder {

        public Builder setBackgroundColor(int color) {
            return this;
        }

        public BannerAppearance build() {
            return new BannerAppearance();
        }
    }
}
