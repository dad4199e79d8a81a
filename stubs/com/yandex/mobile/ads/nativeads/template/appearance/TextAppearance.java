// Stand-in for Yandex mobile ads SDK: text style of a template ad; nothing is drawn, so none is kept.
package com.yandex.mobile.ads.nativeads.template.appearance;

public final class TextAppearance {

    private TextAppearance() {
    }

    public static final class Builder {

        public Builder setTextColor(int color) {
            return this;
        }

        public TextAppearance build() {
            return new TextAppearance();
        }
    }
}
