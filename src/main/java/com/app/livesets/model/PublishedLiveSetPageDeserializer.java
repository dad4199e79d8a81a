/*
 * Reads one page of published live sets. Each element of the published array becomes a
 * PublishedLiveSet through the Gson context, and the top-level page and pagesCount become a
 * PageInfo. The list and the page info are returned together as a PublishedLiveSets.
 */
package com.app.livesets.model;

import com.app.paging.PageInfo;
import com.app.paging.PublishedLiveSets;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PublishedLiveSetPageDeserializer
    implements JsonDeserializer<PublishedLiveSets<PublishedLiveSet>> {

  @Override
  public PublishedLiveSets<PublishedLiveSet> deserialize(JsonElement json, Type typeOfT,
      JsonDeserializationContext context) throws JsonParseException {
    return parse(json, typeOfT, context);
  }

  public PublishedLiveSets<PublishedLiveSet> parse(JsonElement json, Type typeOfT,
      JsonDeserializationContext context) throws JsonParseException {
    JsonObject jsonObject = json.getAsJsonObject();
    JsonArray jsonArray = jsonObject.get("published").getAsJsonArray();
    List<PublishedLiveSet> list = new ArrayList<>();
    for (JsonElement musicSet : jsonArray) {
      // Each element goes, in array order, to whatever adapter Gson has for PublishedLiveSet.
      PublishedLiveSet item = context.deserialize(musicSet, PublishedLiveSet.class);
      list.add(item);
    }
    // pagingInfo
    int page = jsonObject.get("page").getAsInt();
    // page and pagesCount are copied as given, so page 2 of 5 becomes PageInfo(2, 5); no range
    // check is made.
    int pagesCount = jsonObject.get("pagesCount").getAsInt();
    PageInfo pageInfo = new PageInfo(page, pagesCount);

    return new PublishedLiveSets<>(list, pageInfo);
  }
}
