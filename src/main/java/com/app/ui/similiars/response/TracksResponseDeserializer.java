/*
 * Gson deserializer that turns a reply object into a TracksResponse. It reads the "tracks" array,
 * converts each entry back to a JSON string, parses it with org.json through TrackParser, and
 * keeps only the tracks that parse.
 */
package com.app.ui.similiars.response;

import com.app.Logger;
import com.app.Track;
import com.app.Tools;
import com.app.tools.TrackParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TracksResponseDeserializer implements JsonDeserializer {
	private static final String TAG = TracksResponseDeserializer.class.getCanonicalName();

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return parseTracks(json, typeOfT, context);
	}

	public TracksResponse parseTracks(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject jsonObject = json.getAsJsonObject();

		if (jsonObject != null) {
			JsonArray jsonElements = jsonObject.getAsJsonArray("tracks");

			if (jsonElements != null) {
				List<Track> tracks = new ArrayList<>();

				for (JsonElement e : jsonElements) {
					// An entry that fails to parse yields null and is skipped, so one bad track
					// does not discard the rest; an empty array gives an empty list.
					Track track = parseTrack(e.getAsJsonObject());
					if (track != null){
						tracks.add(track);
					}
				}

				return new TracksResponse(tracks);
			}
		}

		// Reached when the "tracks" key is absent, so Gson reports the failure to whoever called
		// fromJson.
		throw new JsonParseException("Tracks is not an array or field is not present");
	}

	private Track parseTrack(JsonElement rowTrackData) {
		// Re-serializing bridges from Gson's tree to the org.json JSONObject that TrackParser
		// takes.
		String trackDataString = rowTrackData.toString();
		try {
			if (Tools.isEmptyText(trackDataString)) {
				Logger.logException(TAG, new JSONException("Empty rowTrackData"));
			} else {
				return TrackParser.parseTrack(new JSONObject(trackDataString));
			}
		} catch (JSONException e) {
			// The parse error is logged, and returning null makes parseTracks skip the entry.
			Logger.logException(TAG, e);
			return null;
		}
		return null;
	}

}
