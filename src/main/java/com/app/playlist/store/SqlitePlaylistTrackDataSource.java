/*
 * Writes tracks into playlists in an SQLite database and reads a playlist's need_download flag,
 * exposing both as RxJava streams. insertTracksIntoPlaylist first fetches lyrics for all the
 * tracks, then opens one write transaction. For each track, in list order, it finds or inserts the
 * track row, stores its tags and lyrics, and links the track to the playlist. Each track yields a
 * pair of the track and whether a new link was made. The transaction is marked successful only
 * when every track finished, and it is ended in all cases. addTrackToPlaylist runs the same path
 * for a single track.
 */
package com.app.playlist.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import androidx.collection.ArrayMap;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.app.Track;
import com.app.data.TrackPlaylistRecord;
import com.app.data.source.PlaylistTrackValues;
import com.app.data.source.TrackPlaylistContract;
import com.app.lyrics.LyricInfo;
import com.app.lyrics.LyricItem;
import com.app.lyrics.source.LyricsSource;
import com.app.tools.Pair2;
import com.app.tools.TrackDatabaseHelper;
import com.app.cache.TrackCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class SqlitePlaylistTrackDataSource implements PlaylistTrackDataSource {

    private ContentResolver contentResolver;
    private TrackDatabaseHelper dbHelper;
    private LyricsSource lyricsSource;

    public SqlitePlaylistTrackDataSource(ContentResolver resolver,
                                         TrackDatabaseHelper databaseHelper,
                                         LyricsSource lyricsSource) {
        this.dbHelper = databaseHelper;
        this.contentResolver = resolver;
        this.lyricsSource = lyricsSource;
    }

    @Override
    public Single<Boolean> needsDownload(final long playlistId) {
        // The query runs only on subscription, on the subscribing thread.
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> queryNeedDownload(playlistId, emitter));
    }

    private void queryNeedDownload(long playlistId, SingleEmitter<Boolean> emitter) {
        // Stays false when the cursor is null or no playlist row has this id, so an unknown id
        // reads as not needing download.
        boolean needDownload = false;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] columns = {"need_download"};
            String selection = "_id = ? ";
            String[] selectionArgs = {String.valueOf(playlistId)};
            Cursor cursor = database.query("playlist", columns, selection, selectionArgs,
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("need_download");
                    // Only a stored value of exactly 1 counts as true.
                    needDownload = cursor.getInt(columnIndex) == 1;
                }
                cursor.close();
            }
            emitter.onSuccess(needDownload);
        } catch (Exception exception) {
            // Errors arriving after the subscriber disposed are dropped rather than delivered.
            if (!emitter.isDisposed()) {
                emitter.onError(exception);
            }
        }
    }

    @Override
    public Observable<Pair2<Track, Boolean>> insertTracksIntoPlaylist(
            final List<Track> tracks, final long playlistId
    ) {
        // Lyrics for all tracks are collected before the write transaction opens, so the lyrics
        // lookup is not held inside it; subscribeOn moves the whole chain to the io scheduler.
        return mapLyricsByTrack(tracks)
                .toObservable()
                .flatMap((Function) (Function<ArrayMap<Track, List<LyricItem>>, ObservableSource>) lyricsByTrack ->
                        insertTracksOnDatabase(tracks, playlistId, lyricsByTrack))
                .subscribeOn(Schedulers.io());
    }

    private ObservableSource insertTracksOnDatabase(
            final List tracks, final long playlistId,
            final ArrayMap<Track, List<LyricItem>> lyricsByTrack
    ) {
        // The transaction opens only when this inner stream is subscribed, after the lyrics map is
        // complete.
        return beginTransaction()
                .toObservable()
                .flatMap((Function) (Function<SQLiteDatabase, ObservableSource>) db ->
                        insertTracksInTransaction(tracks, playlistId, lyricsByTrack, db));
    }

    private ObservableSource insertTracksInTransaction(
            final List tracks, final long playlistId,
            final ArrayMap<Track, List<LyricItem>> lyricsByTrack,
            final SQLiteDatabase db) {
        // concatMap inserts one track at a time, in list order, on the shared connection, and the
        // result pairs come out in that same order.
        return observeTracks(tracks, db)
                .concatMap((Function<Track, ObservableSource<Pair2<Track, Boolean>>>) track -> insertTrackResult(playlistId, lyricsByTrack,
                        db, track))
                .doOnComplete(() -> markTransactionSuccessful(db))
                .doFinally(() -> endTransactionIfOpen(db));
    }

    private ObservableSource<Pair2<Track, Boolean>> insertTrackResult(
            final long playlistId,
            final ArrayMap<Track, List<LyricItem>> lyricsByTrack,
            final SQLiteDatabase db,
            final Track track
    ) {
        return insertTrackAndLyrics(track, playlistId,
                lyricsByTrack, db)
                .map(inserted -> toTrackResult(track, inserted))
                .toObservable();
    }

    private static Pair2<Track, Boolean> toTrackResult(Track track,
                                                       Boolean inserted) {
        return new Pair2<>(track, inserted);
    }

    /**
     * Called from doOnComplete, so the transaction is marked successful only when every track was
     * inserted; an error or disposal skips this step.
     */
    private static void markTransactionSuccessful(final SQLiteDatabase db) {
        if (db.inTransaction()) {
            db.setTransactionSuccessful();
        }
    }

    /**
     * Runs on completion, error or disposal. SQLite commits only when the transaction was marked
     * successful and rolls back otherwise, so one failing track undoes the whole batch.
     */
    private static void endTransactionIfOpen(final SQLiteDatabase db) {
        if (db.inTransaction()) {
            db.endTransaction();
        }
    }

    @Override
    public Single<Boolean> addTrackToPlaylist(final Track track, final long playlistId) {
        // The list holds exactly one track, so exactly one pair is expected. The boolean is true
        // for a new link and false when the track was already in the playlist.
        return insertTracksIntoPlaylist(Collections.singletonList(track), playlistId)
                .singleOrError()
                .map(pair -> pair.second);
    }

    private Observable<Track> observeTracks(final List<Track> tracks, final SQLiteDatabase db) {
        return Observable.create(new ObservableOnSubscribe<Track>() {
            @Override
            public void subscribe(ObservableEmitter<Track> emitter) throws Exception {
                for (final Track track : tracks) {
                    // Each emission goes through TrackDatabaseHelper.finishTransaction together
                    // with the emitter's disposed state at that moment.
                    TrackDatabaseHelper.finishTransaction(db, emitter.isDisposed(), () -> emitter.onNext(track));
                }
                TrackDatabaseHelper.finishTransaction(db, emitter.isDisposed(), () -> emitter.onComplete());
            }
        });
    }

    private Single<Boolean> insertTrackAndLyrics(final Track track, final long playlistId,
                                            final ArrayMap<Track, List<LyricItem>> lyricsByTrack,
                                            final SQLiteDatabase database) {
        // Three steps in order: resolve the track's row id, store its tags and lyrics, then link
        // that id to the playlist. An error in any step fails the whole batch.
        return findOrInsertTrack(database, track)
                .flatMap(trackId -> insertLyricsForTrack(database, track, lyricsByTrack,
                        trackId))
                .flatMap(trackId -> linkTrackId(database, playlistId, trackId));
    }

    private SingleSource<Long> insertLyricsForTrack(
            final SQLiteDatabase database, Track track,
            ArrayMap<Track, List<LyricItem>> lyricsByTrack, Long trackId
    ) throws Exception {
        return insertTrackWithLyrics(database, trackId, track, lyricsByTrack);
    }

    private SingleSource<Boolean> linkTrackId(final SQLiteDatabase database, long playlistId, Long trackId) throws Exception {
        return insertTrackLink(database, trackId, playlistId);
    }

    private Single<Boolean> insertTrackLink(final SQLiteDatabase database, final long trackId,
                                       final long playlistId) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> insertTrackLinkRow(trackId, playlistId,
                database, emitter));
    }

    private void insertTrackLinkRow(
            long trackId, long playlistId,
            final SQLiteDatabase database,
            SingleEmitter<Boolean> emitter
    ) throws Exception {
        TrackPlaylistRecord relation = new TrackPlaylistRecord(trackId, playlistId);
        ContentValues trackPlaylistValues = PlaylistTrackValues.playlistTrackToValues(relation);

        try {
            // This insert goes through the ContentResolver, unlike the other writes, which use the
            // database handle directly.
            contentResolver.insert(TrackPlaylistContract.PlaylistTrackColumns.contentUri, trackPlaylistValues);
            TrackDatabaseHelper.finishTransaction(database, emitter.isDisposed(), () -> emitter.onSuccess(true));
        } catch (SQLiteConstraintException exception) {
            // the track is already linked to this playlist
            TrackDatabaseHelper.finishTransaction(database, emitter.isDisposed(), () -> emitter.onSuccess(false));
        } catch (Exception rootError) {
            // Any other failure errors the stream, which ends the transaction without marking it
            // successful.
            TrackDatabaseHelper.finishTransaction(database, emitter.isDisposed(), () -> emitter.onError(rootError));
        }
    }

    private Single<Long> findOrInsertTrack(SQLiteDatabase database, Track track) {
        // switchIfEmpty subscribes to insertTrack only when the lookup completes empty, so an
        // existing track row is reused instead of inserted again.
        return findTrackIdInDb(database, track).switchIfEmpty(insertTrack(database, track));
    }

    private Maybe<Long> findTrackIdInDb(final SQLiteDatabase database, final Track track) {
        return Maybe.create((MaybeOnSubscribe<Long>) emitter -> queryTrackId(track, database, emitter));
    }

    private void queryTrackId(Track track, SQLiteDatabase database, MaybeEmitter<Long> emitter) throws Exception {
        try {
            // The lookup is by media id and local id, not by Track equality.
            long trackId = dbHelper.findTrackRowId(track.getMediaId(), track.getLocalId());
            // A row id of zero or less counts as not found; the Maybe completes empty, which
            // triggers the insert.
            if (trackId <= 0) {
                TrackDatabaseHelper.finishTransaction(database, emitter.isDisposed(), () -> emitter.onComplete());
            } else {
                TrackDatabaseHelper.finishTransaction(database, emitter.isDisposed(), () -> emitter.onSuccess(trackId));
            }

        } catch (Exception e) {
            TrackDatabaseHelper.finishTransaction(database, emitter.isDisposed(), () -> emitter.onError(e));
        }
    }

    private Single<Long> insertTrackWithLyrics(final SQLiteDatabase database,
                                          final long trackId,
                                          Track track, ArrayMap<Track, List<LyricItem>> lyricsByTrack) {

        // Tags are linked by the database row id, while lyrics below are keyed by
        // track.getMediaId(). The two ids are not interchangeable.
        Completable tracks = linkPlaylistTracks(database, trackId, track.getTags());
        Completable lyrics = linkLyricsForTrack(database, track, lyricsByTrack);

        // Tags are written before lyrics, and the row id is emitted only after both complete, so
        // the next step can link it.
        return Completable
                .concatArray(tracks, lyrics)
                .toSingleDefault(trackId);
    }

    // The transaction is committed when all tracks are inserted and ended when the stream terminates.
    private Single<SQLiteDatabase> beginTransaction() {
        // defer opens the writable database and begins the transaction once per subscription
        // instead of once when the chain is assembled. A failure here becomes an error Single
        // rather than a thrown exception.
        return Single.defer(new Callable<SingleSource<SQLiteDatabase>>() {
            @Override
            public SingleSource<SQLiteDatabase> call() throws Exception {
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Begins the transaction in immediate rather than exclusive mode.
                    db.beginTransactionNonExclusive();
                    return Single.just(db);
                } catch (Exception rootError) {
                    return Single.error(rootError);
                }
            }
        });
    }

    private Single<Long> insertTrack(final SQLiteDatabase database, final Track track) {
        return Single.create((SingleOnSubscribe<Long>) emitter -> insertTrackRow(database, track, emitter));
    }

    private void insertTrackRow(SQLiteDatabase database, Track track, SingleEmitter<Long> emitter) throws Exception {
        try {
            // With CONFLICT_REPLACE, a row that clashes on a unique constraint is deleted and
            // replaced, and the id of the new row is returned.
            final long newTrackId = database.insertWithOnConflict(
                    "tracks", null, TrackDatabaseHelper.trackContentValues(track), SQLiteDatabase.CONFLICT_REPLACE
            );
            // Copies the new row id onto the matching track in the app-wide TrackCache, found by
            // key, so in-memory tracks agree with the table. A track that is not cached is left
            // alone.
            updateTrackId(track.getKey(), newTrackId);
            TrackDatabaseHelper.finishTransaction(database, emitter.isDisposed(), () -> emitter.onSuccess(newTrackId));
        } catch (Exception e) {
            TrackDatabaseHelper.finishTransaction(database, emitter.isDisposed(), () -> emitter.onError(e));
        }
    }

    private Completable linkPlaylistTracks(final SQLiteDatabase database,
                                       final Long trackId, List<String> playlists) {
        // The track's tags, passed as the playlists list, are linked to the row id by dbHelper.
        return dbHelper.buildExplicitTagsCompletable(database, trackId, playlists);
    }

    private Completable linkLyricsForTrack(
            final SQLiteDatabase database, Track track,
            ArrayMap<Track, List<LyricItem>> lyricsByTrack
    ) {
        // The lookup relies on Track equality. A track with no fetched lyrics has no entry and
        // completes at once.
        List<LyricItem> lyricItems = lyricsByTrack.get(track);
        if (lyricItems != null) {
            return insertLyricsCompletable(database, track.getMediaId(), lyricItems);
        } else {
            return Completable.complete();
        }
    }

    private Single<ArrayMap<Track, List<LyricItem>>> mapLyricsByTrack(
            final List<Track> tracks
    ) {
        // flatMap may interleave the per-track lookups. The map is emitted only after all lookups
        // finish, and a track whose lookup emits nothing gets no entry.
        return Observable.fromIterable(tracks)
                .flatMap((Function<Track, ObservableSource<Pair2<Track, List<LyricItem>>>>) track -> lyricsCompletableFor(track))
                .collectInto(new ArrayMap<Track, List<LyricItem>>(),
                        (lyricsByTrack, pair) -> putLyrics(lyricsByTrack, pair));
    }

    private ObservableSource<Pair2<Track, List<LyricItem>>> lyricsCompletableFor(final Track track) {
        List<Long> ids = getLyricIds(track);
        // Tracks with no lyric ids give an empty source, so no lookup is made for them.
        if (ids != null && ids.size() > 0) {
            return lyricsSource.lyricsByIds(ids).map(lyricIds -> pairTrackWithLyrics(track, lyricIds)).toObservable();
        } else {
            return Observable.empty();
        }
    }

    private static Pair2<Track, List<LyricItem>> pairTrackWithLyrics(Track track,
                                                                     List<LyricItem> lyricIds) {
        return new Pair2<>(track, lyricIds);
    }

    private static void putLyrics(ArrayMap<Track, List<LyricItem>> lyricsByTrack,
                                  Pair2<Track, List<LyricItem>> pair) {
        // If an equal track appears twice, the lyrics put last are kept.
        lyricsByTrack.put(pair.first, pair.second);
    }

    private Completable insertLyricsCompletable(
            final SQLiteDatabase database, final long trackId,
            final List<LyricItem> lyricItems
    ) {
        return Completable.create((CompletableOnSubscribe) emitter -> insertLyricsRows(lyricItems, database, trackId, emitter));
    }

    private static void insertLyricsRows(List<LyricItem> lyricItems, SQLiteDatabase database,
                                         long trackId, CompletableEmitter emitter) throws Exception {
        try {
            for (LyricItem lyric : lyricItems) {
                // Each lyric row is upserted, then its track_lyric link. REPLACE on both lets the
                // same lyrics be stored again without a constraint error.
                database.insertWithOnConflict("lyrics", null, TrackDatabaseHelper.lyricContentValues(lyric),
                        SQLiteDatabase.CONFLICT_REPLACE);
                database.insertWithOnConflict("track_lyric", null,
                        TrackDatabaseHelper.trackLyricContentValues(trackId, lyric), SQLiteDatabase.CONFLICT_REPLACE);
            }
            TrackDatabaseHelper.finishTransaction(database, emitter.isDisposed(), () -> emitter.onComplete());

        } catch (Exception e) {
            // Any exception stops the loop and errors the stream; rows written earlier are rolled
            // back with the transaction.
            TrackDatabaseHelper.finishTransaction(database, emitter.isDisposed(), () -> emitter.onError(e));
        }
    }

    private List<Long> getLyricIds(Track track) {
        List<LyricInfo> lyrics = track.getLyrics();
        // Returns null rather than an empty list when there are no lyrics; lyricsCompletableFor
        // checks for both.
        if (lyrics == null || lyrics.isEmpty())
            return null;

        List<Long> ids = new ArrayList<>();
        for (LyricInfo info : lyrics) {
            ids.add(info.lyricId);
        }
        return ids;
    }

    private void updateTrackId(String trackKey, long id) {
        // This is the app-wide TrackCache from com.app.cache, not the search cache of this
        // package.
        Track track = TrackCache.getInstance().getTrackByKey(trackKey);
        if (track != null) {
            track.setRowId(id);
        }
    }
}
