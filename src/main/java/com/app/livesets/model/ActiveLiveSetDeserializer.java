/*
 * Gson deserializer that reads an ActiveLiveSet from a JSON object. That object holds status at
 * the top level and the remaining fields in a nested liveset object. deserialize only delegates to
 * parse, which can also be called directly.
 */
package com.app.livesets.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ActiveLiveSetDeserializer implements JsonDeserializer<com.app.livesets.model.ActiveLiveSet> {
  @Override
  public com.app.livesets.model.ActiveLiveSet deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    return parse(json, typeOfT, context);
  }

  public com.app.livesets.model.ActiveLiveSet parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    JsonObject activeMusicset = json.getAsJsonObject();
    // A missing key makes get return null, so the following call throws a NullPointerException.
    JsonObject musicSet = activeMusicset.get("liveset").getAsJsonObject();
    // endTimestamp is scaled by 1000 as it is read, so a JSON value of 5 is stored as 5000.
    long endTimestamp = 1000L * musicSet.get("endTimestamp").getAsLong();
    long id = musicSet.get("id").getAsLong();
    String theme = musicSet.get("theme").getAsString();
    String cover = musicSet.get("image").getAsString();
    int tracksCount = musicSet.get("tracksCount").getAsInt();
    int status = activeMusicset.get("status").getAsInt();
    return new com.app.livesets.model.ActiveLiveSet(id, theme, cover, status, endTimestamp, tracksCount);
  }
}
