package com.app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A captcha the API asks for in an error body (HTTP 429): where its picture is, where the answer
 * goes, and the request it guards.
 * {"code": 14, "captchaId": "4821", "captchaUrl": "...png", "checkUrl": "...", "originalQuery": "..."}
 */
public class Captcha {

    public String captchaId;
    public String captchaUrl;
    public String checkUrl;
    public String originalQuery;

    /**
     * Null when the text is no JSON object or names no captcha (no id or no check URL).
     */
    public static Captcha newInstance(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Captcha captcha = new Captcha();
            captcha.captchaId = object.optString("captchaId", null);
            captcha.captchaUrl = object.optString("captchaUrl", null);
            captcha.checkUrl = object.optString("checkUrl", null);
            captcha.originalQuery = object.optString("originalQuery", null);
            if (captcha.captchaId == null || captcha.checkUrl == null) {
                return null;
            }
            return captcha;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "Captcha{id=" + captchaId + ", url=" + captchaUrl + ", check=" + checkUrl + ", query=" + originalQuery + "}";
    }
}
