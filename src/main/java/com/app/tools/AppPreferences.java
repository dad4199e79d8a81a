/*
 * Stores the app's settings and small pieces of state as typed key/value pairs in the default
 * SharedPreferences, through static getter and setter pairs that each reopen the store via
 * getPreferences. Every setter writes with apply(), so the next read sees the new value at once
 * while the disk write happens in the background. Most getters return a fixed default when their
 * key is absent. A few helpers (takeCheckReplayStatus, consumeHasScannedZnf, getChipKey) change
 * the stored value as a side effect of reading it. Some keys are used by more than one method,
 * such as firstLaunchTimeStamp and messaging_token, so their meaning depends on every writer.
 */
package com.app.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.app.Tools;

import java.math.BigInteger;
import java.util.Random;

public class AppPreferences {

    private static final String className = AppPreferences.class.getName();

    // Maps a section to the section stored as the last local one
    private static final androidx.collection.ArrayMap<Integer, Integer> sectionIdMap = new androidx.collection.ArrayMap<Integer, Integer>() {{
        // Traced through setLastLocalSection: 0 stores 4, 4 stores 2, 5 stores 1 and 3 stores 5;
        // sections 1 and 2 return before the lookup, so they never reach this map.
        put(0, 4);
        put(4, 2);
        put(5, 1);
        put(3, 5);
    }};

    public static SharedPreferences getPreferences(Context context) {
        // Every accessor calls this again; Android caches the default preferences instance, so
        // repeated calls return the same object and do not reload the file.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setUseHttps(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("SETTING_USE_HTTPS", value).apply();
    }

    public static boolean isUseHttps(Context context) {
        // Defaults to true, so HTTPS stays on until setUseHttps(false) has been stored.
        return getPreferences(context).getBoolean("SETTING_USE_HTTPS", true);
    }

    public static void resetFirstBtAutoconnect(Context context) {
        // Writes false only, so isFirstBtAutoconnect reports true until this has run once.
        getPreferences(context).edit().putBoolean("SETTING_FIRST_BT_AUTOCONNECT", false).apply();
    }

    public static boolean isFirstBtAutoconnect(Context context) {
        return getPreferences(context).getBoolean("SETTING_FIRST_BT_AUTOCONNECT", true);
    }

    public static void setCheckValidFingerprint(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("SETTING_CHECK_VALID_FINGERPRINT", value).apply();
    }

    public static boolean isCheckValidFingerprint(Context context) {
        return getPreferences(context).getBoolean("SETTING_CHECK_VALID_FINGERPRINT", false);
    }

    public static void setPlayingAfterBtDisconnect(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("PLAYING_AFTER_BT_DISCONNECT", value).apply();
    }

    public static boolean isPlayingAfterBtDisconnect(Context context) {
        return getPreferences(context).getBoolean("PLAYING_AFTER_BT_DISCONNECT", false);
    }

    /**
     * Returns the previous value and sets the flag: the first call sees the default false, stores
     * true and returns false, and every later call returns true without writing.
     */
    public static boolean takeCheckReplayStatus(Context context) {
        boolean val = getPreferences(context).getBoolean("check_replay_status", false);
        if (!val) {
            getPreferences(context).edit().putBoolean("check_replay_status", true).apply();
        }

        return val;
    }

    public static void setBluetoothDevicePlaying(Context context, boolean status) {
        getPreferences(context).edit().putBoolean("bluetoothdeviceplaying", status).apply();
    }

    public static boolean isBluetoothDevicePlaying(Context context) {
        // An absent key reads as true.
        return getPreferences(context).getBoolean("bluetoothdeviceplaying", true);
    }

    public static void setLastLocalSection(Context context, int section) {
        // Sections 2 and 1 leave the stored value untouched. Any other section is mapped through
        // sectionIdMap, and a section with no entry stores 5; for example 0 stores 4, 3 stores 5,
        // and 7 also stores 5.
        if (section == 2 || section == 1) {
            return;
        }

        Integer lastSection = sectionIdMap.get(section);

        if (lastSection == null) {
            lastSection = 5;
        }

        getPreferences(context).edit().putInt("lastLocalSection", lastSection).apply();
    }

    public static int getLastLocalSection(Context context) {
        // 0 comes back only when nothing was stored, because setLastLocalSection never writes 0:
        // the map yields 4, 2, 1 or 5 and the fallback is 5.
        return getPreferences(context).getInt("lastLocalSection", 0);
    }

    public static void setCurrentPath(Context context, String path) {
        getPreferences(context).edit().putString("current_path", path).apply();
    }

    public static String getCurrentPath(Context context) {
        // The default Tools.getMusicDirectory() is evaluated on every call, even when a path is
        // stored, because Java evaluates the argument before getString runs.
        return getPreferences(context).getString("current_path", Tools.getMusicDirectory());
    }

    public static void setCurrentFolderPath(Context context, String path) {
        getPreferences(context).edit().putString("current_folder_path", path).apply();
    }

    public static String getCurrentFolderPath(Context context) {
        // Null until setCurrentFolderPath stores a path, so callers must handle null.
        return getPreferences(context).getString("current_folder_path", null);
    }

    public static void markPermissionShowed(Context context) {
        setPermissionShowed(context, true);
    }

    public static void setPermissionShowed(Context context, boolean isPermissionShowed) {
        getPreferences(context).edit().putBoolean("permission_showed", isPermissionShowed).apply();
    }

    public static boolean isPermissionShowed(Context context) {
        return getPreferences(context).getBoolean("permission_showed", false);
    }

    public static void markPermissionDisabled(Context context) {
        setPermissionDisabled(context, true);
    }

    public static void setPermissionDisabled(Context context, boolean isPermissionDisabled) {
        getPreferences(context).edit().putBoolean("permission_disabled", isPermissionDisabled).apply();
    }

    public static boolean isPermissionDisabled(Context context) {
        return getPreferences(context).getBoolean("permission_disabled", false);
    }

    public static void setReplay(Context context, boolean isReplay) {
        getPreferences(context).edit().putBoolean("isReplay", isReplay).apply();
    }

    public static boolean isReplay(Context context) {
        // isReplay defaults to true, while isReplayOne and isShuffle default to false; the three
        // keys are independent, and this class does not keep them mutually exclusive.
        return getPreferences(context).getBoolean("isReplay", true);
    }

    public static void setReplayOne(Context context, boolean isReplay) {
        getPreferences(context).edit().putBoolean("isReplayOne", isReplay).apply();
    }

    public static boolean isReplayOne(Context context) {
        return getPreferences(context).getBoolean("isReplayOne", false);
    }

    public static void setShuffle(Context context, boolean isShuffle) {
        getPreferences(context).edit().putBoolean("isShuffle", isShuffle).apply();
    }

    public static boolean isShuffle(Context context) {
        return getPreferences(context).getBoolean("isShuffle", false);
    }

    public static int getVideoMode(Context context) {
        // Returns 0 until a mode is stored.
        return getPreferences(context).getInt("vmode", 0);
    }

    public static void setVideoMode(Context context, int videoMode) {
        getPreferences(context).edit().putInt("vmode", videoMode).apply();
    }

    public static int getCurrentPage(Context context) {
        return getPreferences(context).getInt("cpage", 0);
    }

    public static void setCurrentPage(Context context, int currentPage) {
        getPreferences(context).edit().putInt("cpage", currentPage).apply();
    }

    public static void setMusicSetBeanSubscribe(Context context, boolean isMusicSetBeanSubscribe) {
        getPreferences(context).edit().putBoolean("com.app.MusicSetBeanSubscribe", isMusicSetBeanSubscribe).apply();
    }

    public static boolean isNeedReceiveNotification(Context context) {
        return getPreferences(context).getBoolean("need_receive_notification", true);
    }

    public static boolean consumeHasScannedZnf(Context context) {
        // The key starts absent and reads as true, so the first call stores false and returns
        // true; every later call returns false without writing.
        if (!getPreferences(context).getBoolean("has_scanned_znf", true)) {
            return false;
        }

        getPreferences(context).edit().putBoolean("has_scanned_znf", false).apply();
        return true;
    }

    public static void markViewInstructionShown(Context context) {
        // Writes an int, so this key must be read with getInt; getBoolean on it would throw
        // ClassCastException.
        getPreferences(context).edit().putInt("viewInstruction", 1).apply();
    }

    public static String getZnCookie(Context context, String cookie) {
        // The key is the prefix plus the given name; for example, cookie "sid" reads
        // "znCookiesid". Null when absent.
        return getPreferences(context).getString("znCookie" + cookie, null);
    }

    public static void setZnCookie(Context context, String cookie, String value) {
        getPreferences(context).edit().putString("znCookie" + cookie, value).apply();
    }

    public static long getZnCookieSetTime(Context context, String cookie) {
        // Uses its own "znCookieSetTime" prefix beside the cookie value, and returns 0 when no
        // time was stored for that name.
        return getPreferences(context).getLong("znCookieSetTime" + cookie, 0);
    }

    public static void setZnCookieSetTime(Context context, String cookie, long value) {
        getPreferences(context).edit().putLong("znCookieSetTime" + cookie, value).apply();
    }

    public static long getFirstLaunchTimeStamp(Context context) {
        return getPreferences(context).getLong("firstLaunchTimeStamp", 0);
    }

    public static void setFirstLaunchTimeStamp(Context context, long value) {
        getPreferences(context).edit().putLong("firstLaunchTimeStamp", value).apply();
    }

    public static boolean getVersionFlag(Context context, String name) {
        // Each name gets its own key, "version" plus the name, so a name never set reads as false.
        return getPreferences(context).getBoolean("version" + name, false);
    }

    public static void setVersionFlag(Context context, String name, boolean value) {
        getPreferences(context).edit().putBoolean("version" + name, value).apply();
    }

    public static long getLastLaunch(Context context) {
        return getPreferences(context).getLong("LastLaunch", 0);
    }

    public static void setLastLaunch(Context context, long value) {
        getPreferences(context).edit().putLong("LastLaunch", value).apply();
    }

    public static int getSkipThisVersion(Context context) {
        return getPreferences(context).getInt("skipThisVersion", 0);
    }

    public static void setSkipThisVersion(Context context, int version) {
        getPreferences(context).edit().putInt("skipThisVersion", version).apply();
    }

    public static String getChipKey(Context context) {
        // On first use, when the key is absent or empty, this draws 80 random bits and renders
        // them in base 32. That gives at most 16 characters (80 bits at 5 bits per digit), or
        // fewer when the leading digits are zero. The value is stored so that later calls return
        // the same key.
        String chipKey = getPreferences(context).getString("chip_key", "");
        if (TextUtils.isEmpty(chipKey)) {
            chipKey = "" + new BigInteger(80, new Random()).toString(32);
            getPreferences(context).edit().putString("chip_key", chipKey).apply();
        }

        return chipKey;
    }

    public static void setEventsToSend(Context context, int val) {
        getPreferences(context).edit().putInt("events_to_send", val).apply();
    }

    public static int getEventsToSend(Context context) {
        // Defaults to 3 when never set.
        return getPreferences(context).getInt("events_to_send", 3);
    }


    // --- Main screen ---

    /** The main screen's mode (0 online, 1 my music, 3 listen history, 4 live sets); online at first. */
    public static int getMode(Context context) {
        // getSavedPage reads this to decide which page key applies.
        return getPreferences(context).getInt("main_mode", 0);
    }

    public static void setMode(Context context, int mode) {
        getPreferences(context).edit().putInt("main_mode", mode).apply();
    }

    public static void setOnlinePage(Context context, int page) {
        getPreferences(context).edit().putInt("online_page", page).apply();
    }

    public static void setMyMusicPage(Context context, int page) {
        getPreferences(context).edit().putInt("my_music_page", page).apply();
    }

    /** The page last open in the stored mode: online and my music remember theirs, others open at 0. */
    public static int getSavedPage(Context context) {
        // Only modes 0 and 1 have stored pages; any other mode, such as 3 or 4, returns 0 whatever
        // online_page or my_music_page hold. For example, mode 1 with my_music_page 2 returns 2.
        switch (getMode(context)) {
            case 0:
                return getPreferences(context).getInt("online_page", 0);
            case 1:
                return getPreferences(context).getInt("my_music_page", 0);
            default:
                return 0;
        }
    }

    /** The rate reminder counts from this time (seconds); -1 turns it off for good. */
    public static void setRateReminderTime(Context context, long value) {
        // Writes the same firstLaunchTimeStamp key as setFirstLaunchTimeStamp, so
        // getFirstLaunchTimeStamp afterwards returns this value.
        setFirstLaunchTimeStamp(context, value);
    }

    /** Push messages are on unless turned off in the settings. */
    public static boolean isMessagingEnabled(Context context) {
        return getPreferences(context).getBoolean("messaging_enabled", true);
    }

    public static void setMessagingEnabled(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("messaging_enabled", value).apply();
    }

    /** The push registration token of this device, null until one was received. */
    public static String getMessagingToken(Context context) {
        return getPreferences(context).getString("messaging_token", null);
    }

    public static void setMessagingToken(Context context, String token) {
        // Storing null removes the key in SharedPreferences, which makes isMessagingRegistered
        // false again.
        getPreferences(context).edit().putString("messaging_token", token).apply();
    }

    public static boolean isMessagingRegistered(Context context) {
        // True once any token string is stored, even an empty one, since only null counts as
        // unregistered.
        return getMessagingToken(context) != null;
    }

    /** Set when the app's signature did not match its own certificate (see Tools.getAppSignature). */
    public static boolean isFakeCertificateDetected(Context context) {
        // Defaults to false when the key was never written.
        return getPreferences(context).getBoolean("fake_certificate", false);
    }
}
