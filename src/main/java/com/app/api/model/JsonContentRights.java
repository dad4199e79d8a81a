package com.app.api.model;

import org.json.JSONObject;

/**
 * The rights carried inside a track object of a list answer.
 */
public class JsonContentRights extends ContentRightsResponse {

    public JsonContentRights(JSONObject trackObject) {
        this.url = trackObject.optString("url", null);
        this.rights = trackObject.optInt("rights", 0);
    }
}
