/*
 * Models one audio track: its identity (mediaId, localId and the derived key), display metadata,
 * lyrics and warnings, plus download and playback state that data-bound views observe. Each state
 * setter writes both a plain field and an observable holder, so direct reads and UI bindings stay
 * in step. The DownloadListener callbacks move the track through its download states. deleteTrack
 * removes the audio through MediaStore, asking the user for consent when the platform requires it,
 * then clears lyrics, cover art and path. Parcel serialization writes and reads every persisted
 * field in one fixed order.
 */
package com.app;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore.Audio.Media;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.api.Artist;
import com.app.constraints.ConstraintRules;
import com.app.lyrics.LyricInfo;
import com.app.lyrics.LyricsContentProvider;
import com.app.playlist.expanded.PlaylistContent;
import com.app.services.downloader.DownloadListener;
import com.app.tools.storage.FileDeleteLauncher;
import com.app.tools.time.DurationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

import static android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

public class Track implements Parcelable, PlaylistContent, DownloadListener {

    /**
     * Shared by all instances; used only to give a freshly built track a placeholder media id.
     */
    private static Random random = new Random();
    /**
     * Parcelable factory; createFromParcel delegates to the Parcel constructor, so that
     * constructor's read order must match writeToParcel.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
    /**
     * Together with localId this forms the "mediaId_localId" key built by getKey and parsed by
     * setKey.
     */
    private long mediaId;
    private long rowId;
    private long localId;
    private String title;
    private String bitrate;
    private String rating;
    private String durationText;
    private long durationMillis;
    private String path;
    private String key;
    private String url;
    public Artist artist;
    private String genre;
    private ArrayList<String> tags;
    private int attempts;
    private long lastPlayed;

    public int getQuality() {
        return quality;
    }

    /**
     * Maps the numeric quality code to a source label: 3 means a local file, 1 and 2 map to two
     * remote source labels, and any other code yields an empty string.
     */
    public String getSourceName() {
        switch (getQuality()) {
            case 3:
                return "LOCAL";
            case 1:
                return "SOLNOTO";
            case 2:
                return "VK";
            default:
                return "";
        }
    }

    /**
     * Code 3 marks a local track, which the constructors treat as already downloaded; setKey picks
     * 1 or 2 from localId.
     */
    private int quality;

    public List<LyricInfo> getLyrics() {
        return lyrics;
    }

    public void setLyrics(List<LyricInfo> lyrics) {
        this.lyrics = lyrics;
    }

    private List<LyricInfo> lyrics = null;

    public List<String> getWarnings() {
        return warnings;
    }

    public void setWarnings(List<String> res) {
        warnings = res;
    }

    private List<String> warnings;

    /**
     * Held in an ObservableField so bound views refresh when setConstraintRules replaces the
     * rules.
     */
    public ObservableField<ConstraintRules> constraintRules;

    private boolean selected;

    /**
     * setDownloadState ties progress to this state: READY sets progress to 100, and every other
     * state resets it to 0.
     */
    public enum DownloadState {
        NOT_STARTED,
        QUEUED_FOR_DOWNLOAD,
        FAILED_LAST_DOWNLOAD,
        DOWNLOADING,
        READY
    }

    public enum PlaybackState {
        STATE_BUFFERING,
        STATE_PLAYING,
        STATE_PAUSED,
        STATE_STOPPED
    }

    /**
     * Plain copy of playbackStateObservable; getPlaybackState turns a null here into
     * STATE_STOPPED.
     */
    private PlaybackState playbackState;
    public final ObservableField<DownloadState> downloadStateObservable;
    public final ObservableField<PlaybackState> playbackStateObservable;
    public final ObservableInt progress;
    public final ObservableBoolean selectedObservable;

    /**
     * Mirrors downloadStateObservable so getDownloadState can read it without the binding layer;
     * it is null only after unparceling a null state.
     */
    private DownloadState downloadStateValue;
    /**
     * High-water mark of reported progress: it only rises, or drops when 0 is set, while the
     * observable progress takes every value.
     */
    private Integer progressValue;

    public Track(int quality) {
        // Math.abs followed by negation gives zero or below; even Integer.MIN_VALUE, whose abs
        // overflows to itself, stays negative after the multiply, so a placeholder id is never
        // positive.
        mediaId = Math.abs(random.nextInt()) * -1;
        rowId = 0;
        localId = 0;
        bitrate = "";
        rating = "0";
        durationText = "";
        durationMillis = (long) 0;
        path = "";
        url = "";
        artist = new Artist();
        genre = "";
        tags = new ArrayList<>();
        warnings = new ArrayList<>();
        constraintRules = new ObservableField<>(new ConstraintRules());
        downloadStateValue = DownloadState.NOT_STARTED;
        playbackState = PlaybackState.STATE_STOPPED;
        downloadStateObservable = new ObservableField<>(DownloadState.NOT_STARTED);
        playbackStateObservable = new ObservableField<>(PlaybackState.STATE_STOPPED);
        progress = new ObservableInt(0);
        progressValue = 0;
        selectedObservable = new ObservableBoolean(false);

        // Only a local track starts READY, which also sets progress to 100; other qualities stay
        // NOT_STARTED with progress 0.
        if (quality == 3) {
            setDownloadState(DownloadState.READY);
        }

        setQuality(quality);
    }

    public PlaybackState getPlaybackState() {
        if (playbackState == null) return PlaybackState.STATE_STOPPED;
        return playbackState;
    }

    public void setPlaybackState(PlaybackState state) {
        this.playbackState = state;
        playbackStateObservable.set(state);
    }

    /**
     * Applies the same defaults as the quality-only constructor, then overwrites the placeholder
     * mediaId and the zero localId with the given ids.
     */
    public Track(int quality, long mediaId, long localId) {
        this.mediaId = Math.abs(random.nextInt()) * -1;
        rowId = 0;
        this.localId = 0;
        bitrate = "";
        rating = "0";
        durationText = "";
        durationMillis = (long) 0;
        path = "";
        url = "";
        artist = new Artist();
        genre = "";
        tags = new ArrayList<>();
        warnings = new ArrayList<>();
        constraintRules = new ObservableField<>(new ConstraintRules());
        downloadStateValue = DownloadState.NOT_STARTED;
        playbackState = PlaybackState.STATE_STOPPED;
        downloadStateObservable = new ObservableField<>(DownloadState.NOT_STARTED);
        playbackStateObservable = new ObservableField<>(PlaybackState.STATE_STOPPED);
        progress = new ObservableInt(0);
        progressValue = 0;
        selectedObservable = new ObservableBoolean(false);
        this.mediaId = mediaId;
        this.localId = localId;

        // The ids are assigned first because findLocalPath receives this partly built track. A
        // local quality or a found local copy marks the track READY unless its state is queued or
        // failed; just above, the state was set to NOT_STARTED, so the inner check passes.
        if (quality == 3 || App.instance.getLocalStorage().findLocalPath(this) != null) {
            if (getDownloadState() != DownloadState.QUEUED_FOR_DOWNLOAD && getDownloadState() != DownloadState.FAILED_LAST_DOWNLOAD) {
                setDownloadState(DownloadState.READY);
            }
        }

        setQuality(quality);
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Delegates with localId 0, so the key takes the form "mediaId_0".
     */
    public Track(int quality, long mediaId) {
        this(quality, mediaId, 0);
    }


    /**
     * The observable holders are created first because the reads below set values into them; the
     * reads then follow exactly the order used by writeToParcel.
     */
    protected Track(Parcel in) {
        constraintRules = new ObservableField<>(new ConstraintRules());
        playbackState = PlaybackState.STATE_STOPPED;
        downloadStateObservable = new ObservableField<>(DownloadState.NOT_STARTED);
        playbackStateObservable = new ObservableField<>(PlaybackState.STATE_STOPPED);
        progress = new ObservableInt(0);
        progressValue = 0;
        selectedObservable = new ObservableBoolean(false);
        mediaId = in.readLong();
        rowId = in.readLong();
        localId = in.readLong();
        title = in.readString();
        bitrate = in.readString();
        rating = in.readString();
        durationText = in.readString();
        // durationMillis was written with writeValue, so it comes back as a boxed Long and is
        // unboxed here.
        durationMillis = (Long) in.readValue(Long.class.getClassLoader());
        path = in.readString();
        url = in.readString();
        artist = in.readParcelable(Artist.class.getClassLoader());
        genre = in.readString();
        tags = in.createStringArrayList();
        attempts = in.readInt();
        lastPlayed = in.readLong();
        quality = in.readInt();
        selected = in.readByte() != 0;
        int downloadStateOrd = in.readInt();
        // An ordinal of -1 restores a null state; any other value indexes DownloadState.values(),
        // so the enum order must stay the same for parcels that have already been written.
        downloadStateValue = downloadStateOrd == -1 ? null : DownloadState.values()[downloadStateOrd];
        downloadStateObservable.set(downloadStateValue);
        // A READY track comes back with progress 100; otherwise progress keeps the 0 set above.
        if (downloadStateValue == DownloadState.READY) {
            setProgress(100);
        }
        ConstraintRules constraintRules = in.readParcelable(ConstraintRules.class.getClassLoader());
        this.constraintRules.set(constraintRules);
        // The flag byte distinguishes a null lyrics list from an empty one; with flag 0, lyrics
        // stays null.
        if (in.readByte() == (byte) 1) {
            this.lyrics = in.readArrayList(LyricInfo.class.getClassLoader());
        }
        warnings = in.readArrayList(String.class.getClassLoader());
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    /**
     * False when Tools.isEmptyText judges the path empty; cleanupAfterDelete sets the path to "",
     * so a deleted track reports false.
     */
    public boolean hasPath() {
        return !Tools.isEmptyText(getPath());
    }

    /**
     * Example: "Some_Artist - Song.mp3" becomes "Some Artist - Song"; a fixed parenthesised suffix
     * is removed as well.
     */
    public String cleanFileName(String path) {
        return path.replace("_", " ")
                .replace(" (solnoto.net)", "")
                .replace(".mp3", "");
    }

    /**
     * Parses names of the form "Artist - Title": the regex strips a final dot plus 3 or 4 word
     * characters, underscores become spaces, and the split must give exactly two parts.
     */
    public void parseFileName(String fileName) {
        String formatted = fileName.replaceAll("\\.\\w{3,4}$", "");
        formatted = formatted.replace("_", " ");

        // Example: "My_Band - Hello.flac" becomes "My Band - Hello" and splits into artist "My
        // Band" and title "Hello"; "A - B - C" gives three parts, so the whole string becomes the
        // title without trimming.
        String[] data = formatted.split(" \\- ");
        if (data.length == 2) {
            artist.setName(data[0]);
            setTitle(data[1]);
        } else {
            title = formatted;
        }
    }

    /**
     * Built through the getters, so a null title appears as an empty string.
     */
    public String getDisplayName() {
        return String.format("%s - %s", getArtist().getName(), getTitle());
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    /**
     * Reads the duration from the file at getPath(); unlike setDurationText, it leaves
     * durationMillis unchanged.
     */
    public void updateDuration() {
        TrackMetadata metadata = new TrackMetadata(getPath());
        durationText = metadata.getDuration();
    }

    /**
     * A null title is ignored and the previous title is kept; any other title is trimmed.
     */
    public void setTitle(String title) {
        if (title != null) {
            this.title = title.trim();
        }
    }

    public String getDurationText() {
        return durationText;
    }

    /**
     * Example: "00:03:25" loses its first "00:" to become "03:25", which DurationUtils.parseClock
     * turns into durationMillis; a null argument changes neither field.
     */
    public void setDurationText(String duration) {
        if (duration != null) {
            durationText = duration.replaceFirst("00:", "");
            durationMillis = DurationUtils.parseClock(durationText);
        }
    }

    /**
     * Lower-cases "artist title" using the default locale; with a null artist name it falls back
     * to the title alone, and to "" if the title is also null.
     */
    @Override
    public String toString() {
        String result;
        if (artist.getName() != null && title != null) {
            result = String.format("%s %s", artist.getName(), title);
        } else {
            result = title != null ? title : "";
        }
        return result.toLowerCase(Locale.getDefault());
    }

    /**
     * The state must be non-null because its name is logged first; progress is updated before the
     * state, so observers of the new state already find progress at 0 or 100.
     */
    public void setDownloadState(DownloadState state) {
        Logger.logInfo("TrackLogcat", "setDownloadState" + state.name());

        if (state == DownloadState.READY) {
            setProgress(100);
        } else {
            setProgress(0);
        }

        if (state == DownloadState.QUEUED_FOR_DOWNLOAD) {
            Logger.logDebug("trackDS", "stop");
        }

        this.downloadStateValue = state;
        this.downloadStateObservable.set(state);
    }

    public DownloadState getDownloadState() {
        return this.downloadStateValue;
    }

    /**
     * The value must not be null, since it is unboxed for the comparison. Example: setting 40 then
     * 30 leaves progress at 30 but progressValue at 40; setting 0 resets both.
     */
    public void setProgress(Integer value) {
        Logger.logInfo("TrackLogcat", "setProgress" + value);
        progress.set(value);
        if (value > progressValue || value == 0)
            progressValue = value;
    }

    @Override
    public void onProgress(int progress) {
        setProgress(progress);
    }

    /**
     * Completion callback: marks the track READY with progress 100, stores the message argument as
     * the local file path and the status argument as the artist's cover path.
     */
    @Override
    public void notifyEvent(String message, String status) {
        setDownloadState(DownloadState.READY);
        setPath(message);
        getArtist().setCoverPath(status);
    }

    /**
     * Marks the track FAILED_LAST_DOWNLOAD at the start, so it stays in that state unless a later
     * callback such as notifyEvent sets READY; stored lyrics for the track are removed.
     */
    @Override
    public void onStart() {
        setProgress(0);
        setDownloadState(DownloadState.FAILED_LAST_DOWNLOAD);
        deleteLyrics();
    }

    /**
     * Resets the track to NOT_STARTED with progress 0 and drops its stored lyrics.
     */
    @Override
    public void onFinish() {
        Logger.logDebug("DownLoadService", "onCancel for track" + getTitle());
        setProgress(0);
        setDownloadState(DownloadState.NOT_STARTED);
        deleteLyrics();
    }

    /**
     * For each lyric, first removes the link row between this track's media id and the lyric. It
     * then removes the lyric row only when no link row with that lyric id remains, so lyrics
     * shared with other tracks survive. A null or empty list does nothing.
     */
    private void deleteLyrics() {
        if (getLyrics() != null && getLyrics().size() > 0) {
            for (LyricInfo lyric : getLyrics()) {
                String id = String.valueOf(lyric.lyricId);
                App.instance.getContentResolver().delete(LyricsContentProvider.trackLyricUri, "track_id = ? AND lyric_id = ?", new String[]{String.valueOf(this.getMediaId()), id});
                App.instance.getContentResolver().delete(LyricsContentProvider.databaseUri, "_id = ? AND _id NOT IN (SELECT lyric_id FROM track_lyric WHERE lyric_id = ?)", new String[]{id, id});
            }
        }
    }

    /**
     * Three outcomes: a file with no MediaStore row is deleted at once and yields true; a file
     * with a row yields a deferred Maybe that deletes only when subscribed; an exception during
     * the lookup is logged and yields an empty Maybe.
     */
    public Maybe<Boolean> deleteTrack(Context context) {
        String[] selectionArgs = {getPath()};
        try {
            ContentResolver contentResolver = App.instance.getContentResolver();
            Integer mediaId = queryMediaId(contentResolver, Media.DATA + " = ?", selectionArgs);

            if (mediaId != null) {
                return createDeleteObservable(context, contentResolver, mediaId);
            } else {
                // Удаляем только файл
                Tools.deleteFile(getPath());
                cleanupAfterDelete();
                return Maybe.just(true);
            }
        } catch (Exception ex) {
            Logger.logException(this, ex);
        }
        return Maybe.empty();
    }

    /**
     * Nothing runs until subscription, so a caller that never subscribes deletes nothing.
     */
    private Maybe<Boolean> createDeleteObservable(Context context, ContentResolver contentResolver, Integer mediaId) {
        return Maybe.create((MaybeOnSubscribe<Boolean>) emitter -> performDelete(contentResolver, mediaId, context, emitter));
    }

    /**
     * The Maybe emits true once the track is deleted, false if the user declines the system
     * consent prompt, and completes empty on other failures.
     */
    private void performDelete(ContentResolver contentResolver, Integer mediaId, Context context,
                               MaybeEmitter<Boolean> emitter) throws Exception {
        try {
            // Пытаемся удалить через MediaStore
            contentResolver.delete(
                    ContentUris.withAppendedId(EXTERNAL_CONTENT_URI, mediaId),
                    null,
                    null
            );

            // на Android 10 и ниже файл удаляем вручную
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                Tools.deleteFile(getPath());
            }
            cleanupAfterDelete();
            emitter.onSuccess(true);

        } catch (SecurityException ex) {
            // From Android 11 on, a RecoverableSecurityException carries a system consent action;
            // its IntentSender is handed to FileDeleteLauncher, and the result arrives later
            // through the callback.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
                    && ex instanceof RecoverableSecurityException) {

                RecoverableSecurityException rse = (RecoverableSecurityException) ex;
                IntentSender intentSender = rse.getUserAction()
                        .getActionIntent()
                        .getIntentSender();

                FileDeleteLauncher.launch(intentSender, context, new FileDeleteLauncher.FileDeleteCallback() {
                    @Override
                    public void onSuccess() {
                        // Не забываем удалить из MediaStore
                        contentResolver.delete(
                                ContentUris.withAppendedId(EXTERNAL_CONTENT_URI, mediaId),
                                null,
                                null);
                        cleanupAfterDelete();
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onDenied() {
                        // A refusal is reported as false rather than empty, so callers can tell it
                        // apart from an error.
                        emitter.onSuccess(false);
                    }

                    @Override
                    public void onFailure() {
                        emitter.onComplete();
                    }
                });
            } else {
                Logger.logException(this, ex);
                emitter.onComplete();
            }
        }
    }

    /**
     * Runs only after a successful delete: logs the event, drops lyrics and the artist's cover
     * file, resets the download state to NOT_STARTED, and broadcasts the removed path.
     */
    private void cleanupAfterDelete() {
        App.instance.getEventLogger().logEvent("track_delete");
        deleteLyrics();

        if (!Tools.isEmptyText(getArtist().getCoverPath())) {
            Tools.deleteFile(getArtist().getCoverPath());
            getArtist().setCoverPath("");
        }

        setDownloadState(Track.DownloadState.NOT_STARTED);
        if (App.instance != null) {
            // The extra reads getPath() before the path is cleared below; reversing these steps
            // would broadcast an empty path.
            LocalBroadcastManager.getInstance(App.instance)
                    .sendBroadcast(new Intent("com.rumuz.appTRACK_STATUS_CHANGED").putExtra("removeTrack", getPath()));
        }
        this.path = "";
    }

    /**
     * Returns the _ID of the first matching row, or null when the cursor is null or has no rows; a
     * non-null cursor is closed whether or not a row was found.
     */
    private Integer queryMediaId(ContentResolver contentResolver, String selection, String[] selectionArgs) {
        Cursor cursor = contentResolver.query(
                EXTERNAL_CONTENT_URI,
                new String[]{Media._ID},
                selection,
                selectionArgs,
                null,
                null);

        Integer mediaId = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mediaId = cursor.getInt(cursor.getColumnIndex(Media._ID));
            }
            cursor.close();
        }
        return mediaId;
    }

    /**
     * An empty artist name is returned as null rather than "".
     */
    public String getArtistName() {
        if (Tools.isEmptyText(artist.getArtistName())) {
            return null;
        } else {
            return artist.getArtistName();
        }
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * A track with no tags returns null instead of throwing.
     */
    public String getFirstTag() {
        if (tags.size() > 0) {
            return tags.get(0);
        } else {
            return null;
        }
    }

    /**
     * Built once and cached, so later changes to mediaId or localId do not alter a cached key
     * unless setKey replaces it. Example: mediaId 42 and localId 7 give "42_7".
     */
    public String getKey() {
        if (key == null) {
            key = String.format(Locale.getDefault(), "%d_%d", mediaId, localId);
        }
        return key;
    }

    /**
     * The key is stored as given, but ids and quality change only when it matches digits,
     * underscore, digits. Example: "42_0" sets localId 0 and quality 1, and "42_7" sets quality 2;
     * "-5_0" fails the pattern because of the minus sign, so the ids stay as they were.
     */
    public void setKey(String key) {
        this.key = key;
        if (!Tools.isEmptyText(key) && key.matches("\\d+_\\d+")) {
            String[] keys = key.split("_");
            long mediaId = Long.parseLong(keys[0]);
            long localId = Long.parseLong(keys[1]);
            setMediaId(mediaId);
            setLocalId(localId);

            if (localId == 0) {
                setQuality(1);
            } else if (localId > 0) {
                setQuality(2);
            }
        }
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Example: "320" gives true and "192" gives false; a non-empty bitrate that is not a number
     * makes Integer.valueOf throw NumberFormatException.
     */
    public boolean isHighBitrate() {
        return !Tools.isEmptyText(getBitrate()) && Integer.valueOf(getBitrate()) > 250;
    }

    public String getRating() {
        return rating;
    }

    /**
     * Null or empty ratings are ignored, keeping the previous value, which starts as "0".
     */
    public void setRating(String rating) {
        if (!Tools.isEmptyText(rating)) {
            this.rating = rating;
        }
    }

    public Long getDurationMillis() {
        return durationMillis;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Artist getArtist() {
        return artist;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setConstraintRules(ConstraintRules rules) {
        constraintRules.set(rules);
    }

    public ConstraintRules getConstraintRules() {
        return constraintRules.get();
    }

    /**
     * A warnings list holding only "cleared" counts as having no warnings. Example: ["cleared"]
     * gives false, while ["cleared", "x"] gives true.
     */
    public boolean hasWarnings() {
        return warnings.size() > 0 && !isCleared();
    }

    public boolean isCleared() {
        if (warnings.size() == 1 && warnings.contains("cleared")) {
            return true;
        }
        return false;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void incrementAttempts() {
        attempts++;
    }

    public void decrementAttempts() {
        attempts--;
    }

    public void setLastPlayed(long lastPlayed) {
        this.lastPlayed = lastPlayed;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        // -1 is ignored and the previous row id is kept.
        if (rowId != -1) {
            this.rowId = rowId;
        }
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Writes both the plain flag and the observable, so bindings see the change.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        this.selectedObservable.set(selected);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here defines the parcel format and must match the Parcel constructor
     * exactly; a null download state is written as -1, and lyrics get a presence byte before the
     * list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mediaId);
        dest.writeLong(rowId);
        dest.writeLong(localId);
        dest.writeString(title);
        dest.writeString(bitrate);
        dest.writeString(rating);
        dest.writeString(durationText);
        dest.writeValue(durationMillis);
        dest.writeString(path);
        dest.writeString(url);
        dest.writeParcelable(artist, flags);
        dest.writeString(genre);
        dest.writeStringList(tags);
        dest.writeInt(attempts);
        dest.writeLong(lastPlayed);
        dest.writeInt(quality);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(downloadStateValue == null ? -1 : downloadStateValue.ordinal());
        dest.writeParcelable(constraintRules.get(), 0);
        if (lyrics != null) {
            dest.writeByte((byte) 1);
            dest.writeList(lyrics);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeList(warnings);
    }

    /**
     * The track acts as playlist content that holds only itself.
     */
    @Override
    public List<Track> getTracks() {
        return Collections.singletonList(this);
    }

    /**
     * Every track reports the same view type, 1024.
     */
    @Override
    public int getViewType() {
        return 1024;
    }
}
