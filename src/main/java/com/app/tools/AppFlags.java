package com.app.tools;

/**
 * App-wide switches. All are off until the app's configuration turns them on.
 */
public class AppFlags {
    /** Audio ads are also played before downloaded (local) tracks. */
    public static boolean adForDownloaded;

    /** Streams of quality 1 are checked for a captcha before playing. */
    public static boolean captchaEnabled;
}
