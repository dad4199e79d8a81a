/*
 * Gson deserializer that reads a PublishedLiveSet from the object nested under liveset, taking id,
 * theme, image and participants. deserialize only calls parse.
 */
package com.app.livesets.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PublishedLiveSetDeserializer implements JsonDeserializer<com.app.livesets.model.PublishedLiveSet> {
  @Override
  public com.app.livesets.model.PublishedLiveSet deserialize(JsonElement json, Type typeOfT,
      JsonDeserializationContext context) throws JsonParseException {
    return parse(json, typeOfT, context);
  }

  public com.app.livesets.model.PublishedLiveSet parse(JsonElement json, Type typeOfT,
      JsonDeserializationContext context) throws JsonParseException {
    JsonObject jsonObject = json.getAsJsonObject();
    // Keys outside liveset are ignored. A missing key yields null from get and a
    // NullPointerException on the next call, and a value of the wrong type makes the getAs call
    // throw.
    JsonObject musicSet = jsonObject.get("liveset").getAsJsonObject();
    long id = musicSet.get("id").getAsLong();
    String theme = musicSet.get("theme").getAsString();
    String cover = musicSet.get("image").getAsString();
    int participants = musicSet.get("participants").getAsInt();
    return new com.app.livesets.model.PublishedLiveSet(id, theme, cover, participants);
  }
}
