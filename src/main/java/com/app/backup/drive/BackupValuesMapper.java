/*
 * Builds ContentValues rows for restoring backed-up search queries, playlist tracks, playlists,
 * local tracks and playlist-track links. Every method writes into the single ContentValues the
 * mapper holds and returns that same object. Keys set by one call therefore stay present in the
 * next unless clear() runs in between. A reference returned earlier also changes when the next
 * method fills the values, so callers must use or copy the values before the next fill.
 */
package com.app.backup.drive;

import android.content.ContentValues;

import com.app.Logger;
import com.app.Track;
import com.app.backup.data.PlaylistBackupObject;
import com.app.backup.data.TrackBackupObject;
import com.app.data.source.PlaylistValues;
import com.app.tools.time.DurationUtils;

/**
 * All methods write into one shared {@link ContentValues} instance;
 * call {@link #clear()} between uses.
 */
public class BackupValuesMapper {

	/**
	 * Shared by all fill methods; it is never replaced, only emptied by clear().
	 */
	private final ContentValues values;

	public BackupValuesMapper() {
		this.values = new ContentValues();
	}

	/**
	 * Puts the search query into the values.
	 */
	public ContentValues toSearchValues(String value) {
		values.put("search_query", value);
		return values;
	}

	/**
	 * Fills the values of a playlist element from a backed up track.
	 */
	public ContentValues toTrackValues(TrackBackupObject track) {
		values.put("external_id", track.getId());
		values.put("title", track.getTitle());
		values.put("artist_name", track.getArtist());
		values.put("for_search", track.getForSearch());
		// Integer division by 1000 truncates, so a stored 215999 becomes 215.
		values.put("duration", track.getDuration() / 1000L);

		// A bitrate that is not a decimal integer, such as an empty or null string, is logged and
		// stored as 0, so the row is still written.
		try {
			values.put("bitrate",
					Integer.parseInt(track.getBitrate()));
		} catch (NumberFormatException e) {
			Logger.logExceptionForTag("GoogleDriveApi", e);
			values.put("bitrate", 0);
		}

		values.put("image100", track.getImage100());
		values.put("download_enabled", track.isDownloadEnabled());
		values.put("playback_enabled", track.isPlaybackEnabled());
		values.put("image250", track.getImage250());
		values.put("image_big", track.getImageBig());
		return values;
	}

	/**
	 * Fills the values of a restored playlist at the given position.
	 */
	public ContentValues toPlaylistValues(PlaylistBackupObject playlist, int position) {
		values.put("shared_id", playlist.getSharedId());
		values.put("name", playlist.getTitle());
		values.put("color", PlaylistValues.pickRandomColor());
		values.put("position", position);
		values.put("type", playlist.getType());
		values.put("visible_for_user", 1);
		values.put("need_download", 0);
		return values;
	}

	/**
	 * Fills the values of a locally saved track.
	 */
	public ContentValues toLocalTrackValues(TrackBackupObject track) {
		values.put("track_id", track.getId());
		values.put("owner_id", 0);
		values.put("where_from", 1);
		values.put("artist_id", track.getArtistId());
		values.put("title", track.getTitle());
		values.put("artist", track.getArtist());
		values.put("for_search", track.getForSearch());
		values.put("size", track.getSize());
		// Unlike toTrackValues, this stores the bitrate string as it is, without parsing.
		values.put("bitrate", track.getBitrate());
		// The duration is truncated to whole thousands and then formatted by
		// DurationUtils.formatClock, so this column holds text rather than a number.
		values.put("duration",
				DurationUtils.formatClock(track.getDuration() / 1000L));
		values.put("image100", track.getImage100());
		values.put("image250", track.getImage250());
		values.put("image_big", track.getImageBig());
		values.put("image_local", track.getImageLocal());
		values.put("download_status",
				Track.DownloadState.NOT_STARTED.ordinal());
		values.put("download_enabled", true);
		values.put("playback_enabled", true);
		return values;
	}

	public ContentValues toPlaylistTrackValues(int trackId, int playlistId, int position) {
		values.put("track_id", trackId);
		values.put("playlist_id", playlistId);
		values.put("position", position);
		return values;
	}

	public void clear() {
		values.clear();
	}
}
