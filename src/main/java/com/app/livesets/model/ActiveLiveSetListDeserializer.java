/*
 * Reads the array under currentlyActive and turns each element into an ActiveLiveSet through the
 * Gson context. That context hands each element to whatever adapter is registered for
 * ActiveLiveSet, so ActiveLiveSetDeserializer applies if it is registered for that type.
 */
package com.app.livesets.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActiveLiveSetListDeserializer implements JsonDeserializer<List<ActiveLiveSet>> {
  @Override
  public List<ActiveLiveSet> deserialize(JsonElement json, Type typeOfT,
      JsonDeserializationContext context) throws JsonParseException {
    return parseList(json, typeOfT, context);
  }

  public List<ActiveLiveSet> parseList(JsonElement json, Type typeOfT,
      JsonDeserializationContext context) throws JsonParseException {
    JsonObject jsonObject = json.getAsJsonObject();
    JsonArray jsonArray = jsonObject.get("currentlyActive").getAsJsonArray();
    List<ActiveLiveSet> list = new ArrayList<>();
    for (JsonElement musicSet : jsonArray) {
      // Elements keep their array order, and an empty array gives an empty list.
      ActiveLiveSet item = context.deserialize(musicSet, ActiveLiveSet.class);
      list.add(item);
    }
    return list;
  }
}
