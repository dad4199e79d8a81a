/*
 * Gson model for the similar-tracks reply: it holds the track list read from the "tracks" key, and
 * TracksResponseDeserializer builds it directly.
 */
package com.app.ui.similiars.response;

import com.app.Track;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TracksResponse {

	@SerializedName("tracks")
	@Expose
	private List<Track> tracks;

	public TracksResponse(List<Track> tracks) {
		this.tracks = tracks;
	}

	public List<Track> getTracks() {
		return tracks;
	}

}
