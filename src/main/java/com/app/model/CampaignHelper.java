package com.app.model;

import android.net.Uri;

/**
 * The ad campaign this install came from, as the store's install referrer tells it
 * ("utm_source=...&utm_medium=..."). Fields not in the referrer read as null.
 */
public class CampaignHelper {
    private static Uri referrer = Uri.EMPTY;

    public static synchronized void setReferrer(String value) {
        referrer = Uri.parse("?" + value);
    }

    public static String getSource() {
        return get("utm_source");
    }

    public static String getMedium() {
        return get("utm_medium");
    }

    public static String getTerm() {
        return get("utm_term");
    }

    public static String getContent() {
        return get("utm_content");
    }

    public static String getCampaign() {
        return get("utm_campaign");
    }

    private static synchronized String get(String name) {
        return referrer.isOpaque() ? null : referrer.getQueryParameter(name);
    }
}
