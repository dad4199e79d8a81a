/*
 * Builds an ordered list of ad sources from a comma-separated key list, read from string settings
 * under sourceKey, by looking up each key in the given map.
 */
package com.app.ads.controller;

import android.os.Build;

import com.app.Logger;
import com.app.ads.settings.AdStringConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdSourceList<T> {
    private HashMap<String, T> adSources;
    private AdStringConfig adSettingsList;
    private String sourceKey;

    public AdSourceList(HashMap<String, T> adSources, AdStringConfig adSettings, String sourceKey) {
        this.adSources = adSources;
        this.adSettingsList = adSettings;
        this.sourceKey = sourceKey;
    }

    public Iterator<T> getAds() {
        List<T> out = new ArrayList<>();
        try {
            // Keys are not trimmed, so "a, b" looks up " b". Example: the setting "a,b,x" with no
            // "x" in the map yields sources a and b, and duplicate keys are added twice. On any
            // exception, the sources gathered so far are still returned.
            List<String> loadingList = Arrays.asList(adSettingsList.getStringSetting(sourceKey).split(","));
            for (String key : loadingList) {
                if (isSourceAllowed(key)) {
                    T item = adSources.get(key);
                    if (item != null) {
                        out.add(item);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(this, e);
        }
        return out.iterator();
    }

    private boolean isSourceAllowed(String key) {
        // Rejects only the one key checked here, and only on devices whose brand matches the
        // checked name, ignoring case.
        return !key.equals("admob") || !Build.BRAND.equalsIgnoreCase("meizu");
    }
}
