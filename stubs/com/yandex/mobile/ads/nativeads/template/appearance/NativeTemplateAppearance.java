// Stand-in for Yandex mobile ads SDK: the whole style of a template ad; nothing is drawn, so none is kept.
package com.yandex.mobile.ads.nativeads.template.appearance;

public final class NativeTemplateAppearance {

    private NativeTemplateAppearance() {
    }

    public static final class Builder {

        public Builder withBannerAppearance(BannerAppearance appearance) {
            return this;
        }

        public Builder withBodyAppearance(TextAppearance appearance) {
            return this;
        }

        public Builder withSponsoredAppearance(TextAppearance appearance) {
            return this;
        }

        public Builder withTitleAppearance(TextAppearance appearance) {
            return this;
        }

        public Builder withCallToActionAppearance(ButtonAppearance appearance) {
            return this;
        }

        public Builder withAgeAppearance(TextAppearance appearance) {
            return this;
        }

        public Builder withDomainAppearance(TextAppearance appearance) {
            return this;
        }

        public NativeTemplateAppearance build() {
            return new NativeTemplateAppearance();
        }
    }
}
