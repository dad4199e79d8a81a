package ru.telvetro.sdk.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.telvetro.sdk.AdSdk;

/**
 * Used to store and receive settings values
 * {@code color scheme} and {@code owner_url} by specified {@code group}.
 */
public class PrefsStore {

    /**
     * Key suffixes. prefKey joins them with a group into the stored key.
     */
    private static final String OWNER_URL_PREF = "owner_url_pref";
    private static final String COLOR_SCHEME_PREF = "color_scheme_pref";

    /**
     * Creates storable settings value key, using specified group and key.
     *
     * @param group used to identify settings.
     * @param key used to identify settings.
     * @return preference manager key value.
     */
    public static String prefKey(String group, String key) {
        // Example: group "main" with OWNER_URL_PREF gives "main.owner_url_pref". Each group keeps
        // its own values in the one default preferences file.
        return new StringBuilder(group).append(".").append(key).toString();
    }

    /**
     * Saves owner_url value to persistent storage by the specified group.
     *
     * @param context to initialize {@code PreferenceManager} instance.
     * @param group used to identify settings.
     * @param ownerUrl owner_url value to store.
     */
    public static void saveOwnerUrl(Context context, String group, String ownerUrl) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putString(prefKey(group, OWNER_URL_PREF), ownerUrl);
        // commit() writes synchronously, so the value is stored by the time this method returns.
        editor.commit();
    }

    /**
     * Retrieves owner_url value from persistent storage by the specified group.
     *
     * @param context to initialize {@code PreferenceManager} instance.
     * @param group used to identify settings.
     * @return owner_url value for specified group.
     * Returns null if it was not found.
     */
    public static String loadOwnerUrl(Context context, String group) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(prefKey(group, OWNER_URL_PREF), null);
    }

    /**
     * Retrieves color scheme value from persistent storage by the specified group.
     *
     * @param context to initialize {@code PreferenceManager} instance.
     * @param group used to identify settings.
     * @return color scheme value for specified group.
     * Returns {@code DARK} if it was not found.
     */
    public static AdSdk.ColorScheme loadColorScheme(Context context, String group){
        // Only the stored ordinal of DARK maps to DARK, and a missing key also reads as DARK.
        // Every other int, including unknown ones, reads as LIGHT. Reordering the ColorScheme enum
        // changes what stored values mean.
        return (PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(prefKey(group, COLOR_SCHEME_PREF),
                        AdSdk.ColorScheme.DARK.ordinal()) ==
                AdSdk.ColorScheme.DARK.ordinal()) ? AdSdk.ColorScheme.DARK :
                AdSdk.ColorScheme.LIGHT;
    }
}
