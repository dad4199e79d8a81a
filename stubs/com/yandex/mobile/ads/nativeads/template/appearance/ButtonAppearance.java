// Stand-in for Yandex mobile ads SDK: button style of a template ad; nothing is drawn, so none is kept.
package com.yandex.mobile.ads.nativeads.template.appearance;

public final class ButtonAppearance {

    private ButtonAppearance() {
    }

    public static final class Builder {

        public Builder setTextAppearance(TextAppearance textAppearance) {
            return this;
        }

        public Builder setBorderColor(int color) {
            return this;
        }

        public Builder setPressedColor(int color) {
            return this;
        }

        public Builder setNormalColor(int color) {
            return this;
        }

        public ButtonAppearance build() {
            return new ButtonAppearance();
        }
    }
}
