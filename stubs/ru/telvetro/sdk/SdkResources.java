// Stands in for the missing part of the video-ad SDK (ru.telvetro.sdk): the resource ids of the
// interstitial, pointing at the app's resources (res/values/vast.xml, res/layout/vast_*.xml).
package ru.telvetro.sdk;

import com.rumuz.app.R;

public final class SdkResources {

    public static final class IdRes {
        public static final int close = R.id.vast_close;
        public static final int plate = R.id.vast_plate;
        public static final int text = R.id.vast_text;
        public static final int duration_timer = R.id.vast_duration_timer;
        public static final int banner_image = R.id.vast_banner_image;
        public static final int ad_text = R.id.vast_ad_text;
    }

    public static final class StringRes {
        public static final int skip_timer = R.string.vast_skip_timer;
        public static final int skip_ad = R.string.vast_skip_ad;
        public static final int seconds0 = R.string.vast_seconds0;
        public static final int seconds1 = R.string.vast_seconds1;
        public static final int seconds2 = R.string.vast_seconds2;
        public static final int advertising = R.string.vast_advertising;
    }

    public static final class LayoutRes {
        public static final int activity_interstitial = R.layout.vast_activity_interstitial;
    }

    public static final class StyleRes {
        public static final int AppThemeDark = R.style.VastThemeDark;
        public static final int AppThemeLight = R.style.VastThemeLight;
    }
}
