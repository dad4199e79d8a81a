package com.app.tools;

/**
 * App-wide switches. All but the rate prompt are off until the app's configuration (the server's
 * options, set by the start-up sync) turns them on.
 */
public class AppFlags {
    /** Audio ads are also played before downloaded (local) tracks. */
    public static boolean adForDownloaded;

    /** Streams of quality 1 are checked for a captcha before playing. */
    public static boolean captchaEnabled;

    /** Banners use AdMob's smart (screen-wide) size instead of the standard one. */
    public static boolean useSmartBanner;

    /** Where the audio ads come from; no audio ads while empty. */
    public static String audioAdUrl;

    /** Audio ad spacing: an ad at most every A tracks (after a margin of B), and every C seconds at most, the first not before D seconds. */
    public static int A;
    public static int B;
    public static long C;
    public static long D;

    /** The rate prompt may be offered (RateDialogProvider says when). */
    public static boolean rateEnabled = true;
}
