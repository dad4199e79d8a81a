/*
 * Reads the title, artist and duration of a local media file through MediaMetadataRetriever,
 * returning empty strings when the file could not be opened or a field is blank.
 */
package com.app;

import android.media.MediaMetadataRetriever;

public class TrackMetadata {

	private MediaMetadataRetriever retriever;
	private boolean prepared = false;

	public TrackMetadata(String pathToLocalTrack) {
		try {
			retriever = new MediaMetadataRetriever();
			retriever.setDataSource(pathToLocalTrack);
			// prepared stays false if setDataSource throws, and every getter then returns an empty
			// string.
			prepared = true;
		} catch (Exception e) {
			Logger.logException(this, e);
			prepared = false;
		}
	}

	public boolean isPrepared() {
		return this.prepared;
	}

	public String getTitle() {
		return (prepared ? this.emptyIfBlank(retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)) : "");
	}

	public String getArtist() {
		return (prepared ? this.emptyIfBlank(retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)) : "");
	}

	public String getDuration() {
		if (prepared
				&& retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) != null) {
			// The duration comes back in milliseconds and is divided by 1000 with integer
			// division, so "215999" becomes 215 seconds before formatting.
			return com.app.tools.time.DurationUtils.formatClock(Integer
					.parseInt(retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
		}
		return "";
	}

	private String emptyIfBlank(String text) {
		return (Tools.isEmptyText(text) ? "" : text);
	}
}
