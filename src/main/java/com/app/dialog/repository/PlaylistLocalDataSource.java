/*
 * Reads user-visible playlists from the content provider and emits them as one list through an
 * RxJava Single. The query runs again on each subscription, on whatever thread subscribes, and
 * Playlist.listFromCursor turns the rows into playlists.
 */
package com.app.dialog.repository;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.app.data.Playlist;
import com.app.data.source.PlaylistContract;

import java.util.ArrayList;
import java.util.List;

public class PlaylistLocalDataSource implements PlaylistDataSource {

    private final ContentResolver resolver;
    private final Resources resources;

    public PlaylistLocalDataSource(ContentResolver resolver, Resources resources) {
        this.resolver = resolver;
        this.resources = resources;
    }

    @Override
    public Single<List<Playlist>> getPlaylists() {
        return Single.create(new SingleOnSubscribe<List<Playlist>>() {
            @Override
            public void subscribe(SingleEmitter<List<Playlist>> emitter) throws Exception {
                // Binds "1" to visible_for_user, so only rows flagged visible are returned.
                String[] selectionArg = {"1"};
                String[] projections = {
                        "_id",
                        "name",
                        "description",
                        "color",
                        "image_path",
                        "need_download",
                        "count(track_playlist.track_id) as _count"};
                Cursor cursor = resolver.query(PlaylistContract.PlaylistTracksUri.CONTENT_URI, projections,
                        "visible_for_user = ?", selectionArg,
                        "playlist.position");

                List<Playlist> playlists = new ArrayList<>();
                // A null cursor is not an error: the subscriber gets an empty list.
                if (cursor != null) {
                    playlists = Playlist.listFromCursor(cursor, resources);
                    cursor.close();
                }

                // Skips emitting if the subscriber has already disposed; the cursor has been
                // closed either way.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(playlists);
                }
            }
        });

    }
}
