package com.app.model;

import com.google.gson.JsonElement;

/**
 * A house ad as the ad server sends it: the HTML to show, the addresses to call when it is shown
 * and clicked, and the cookies (name to value and lifetime in seconds) to send with the next
 * request. An answer without code is no fill.
 */
public class ZNAd {
    public String code;
    public String onShow;
    public String onClick;
    public JsonElement cookies;
}
