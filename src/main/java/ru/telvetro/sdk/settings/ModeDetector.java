package ru.telvetro.sdk.settings;

import ru.telvetro.sdk.AdSdk;

/**
 * Detects the ad display mode from a URL.
 * If the URL contains {@code .nogui}, {@code NOGUI_MODE} is used.
 * Otherwise - {@code STANDART_MODE}.
 */
public class ModeDetector {

    /**
     * Checks the URL for the <i>{@code .nogui}</i> substring, which indicates {@code NOGUI_MODE}.
     * Otherwise returns STANDART_MODE
     *
     * @param url URL to search for the <i>{@code .nogui}</i> substring.
     * @return either {@code STANDART_MODE} or {@code NOGUI_MODE}.
     */
    public static AdSdk.DisplayMode detectMode(String url){

        // Lowercased first so any casing, e.g. ".NoGui", matches. The substring can appear
        // anywhere in the URL.
        url = url.toLowerCase();
        if (url.contains(".nogui")) {
            return AdSdk.DisplayMode.NOGUI_MODE;
        }

        return AdSdk.DisplayMode.STANDART_MODE;
    }
}
