package com.app.model;

import com.google.gson.Gson;

/**
 * A captcha the server asks for (error code 14): its picture, where to send the answer and the
 * request it unlocks.
 */
public class Captcha {
    public int code;
    public String captchaId;
    public String captchaUrl;
    public String checkUrl;
    public String originalQuery;

    /** Parses the server's error body; null when it is no captcha. */
    public static Captcha newInstance(String json) {
        try {
            Captcha captcha = new Gson().fromJson(json, Captcha.class);
            return captcha != null && captcha.captchaId != null ? captcha : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "Captcha{id=" + captchaId + ", url=" + captchaUrl + "}";
    }
}
