package com.app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error body of the API: {"error": code, "message": text}. Code 401 means the access token has
 * expired.
 */
public class ErrorResponse {

    public static final int EXPIRED_TOKEN = 401;

    private final boolean error;
    private final int code;
    private final String message;

    private ErrorResponse(boolean error, int code, String message) {
        this.error = error;
        this.code = code;
        this.message = message;
    }

    /**
     * Never null: text that is no JSON object, or has no "error", gives a response without error.
     */
    public static ErrorResponse newInstance(String json) {
        if (json != null && json.trim().startsWith("{")) {
            try {
                JSONObject object = new JSONObject(json);
                if (object.has("error")) {
                    return new ErrorResponse(true, object.optInt("error", -1), object.optString("message", ""));
                }
            } catch (JSONException e) {
                // not an error body
            }
        }
        return new ErrorResponse(false, 0, "");
    }

    public boolean isError() {
        return error;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isExpiredToken() {
        return error && code == EXPIRED_TOKEN;
    }
}
