/*
 * Joins a detail-level repository, a general playlist repository and a FavoriteManager behind the
 * PlaylistInteractor and PlaylistStore interfaces. Most methods pass straight through to the
 * detail repository. updateTracks drops excluded tracks and adds the rest through the favorite
 * manager. savePlaylist checks the name, then writes changed settings and a changed track list;
 * all of this is deferred until subscription.
 */
package com.app.playlist.domain;

import android.text.TextUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.app.Track;
import com.app.data.Playlist2;
import com.app.data.PlaylistRecord;
import com.app.data.source.PlaylistUserInfo;
import com.app.playlist2.PlaylistStore;
import com.app.playlist_detail.PlaylistException;
import com.app.playlist_detail.domain.PlaylistInteractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PlaylistRepository implements PlaylistInteractor, PlaylistStore {

    private static final String TAG = PlaylistRepository.class.getName();

    /**
     * Two different classes named PlaylistRepository are held here, so each is written with its
     * fully qualified name.
     */
    private com.app.playlist_detail.data.PlaylistRepository detailRepository;
    private com.app.playlist.repository.PlaylistRepository repository;
    private FavoriteManager favoriteManager;

    public PlaylistRepository(com.app.playlist_detail.data.PlaylistRepository detailRepository,
                              com.app.playlist.repository.PlaylistRepository repository,
                              FavoriteManager favoriteManager) {
        this.detailRepository = detailRepository;
        this.repository = repository;
        this.favoriteManager = favoriteManager;
    }

    public Playlist2 getPlaylistAt(int which) {
        return repository.getById(which);
    }

    /**
     * Inserts the playlist through repository.insert and returns the value that insert gives back.
     */
    public long getIdOf(Playlist2 playlist) {
        return repository.insert(playlist);
    }

    public void setSelection(long id, int which) {
        detailRepository.updatePlaylistSort(id, which);
    }

    @Override
    public void deletePlaylist(long id) {
        detailRepository.deletePlaylist(id);
    }

    @Override
    public Set<Long> getTrackIds(long id) {
        return detailRepository.getTrackIds(id);
    }

    @Override
    public long findIdByRecord(PlaylistRecord record) {
        return detailRepository.insertPlaylist(record);
    }

    @Override
    public Completable updateTracks(long id, List<Track> tracks, Set<Long> excludeIds) {
        // A null excludeIds keeps every track. Example: for row ids 3, 5 and 7 with excludeIds
        // {5}, tracks becomes rows 3 and 7, in their original order.
        if (excludeIds != null) {
            tracks = excludeTracks(tracks, excludeIds);
        }

        // A null or empty list completes at once without touching the favorite manager, for
        // example when every track was excluded.
        if (tracks == null || tracks.size() == 0) {
            return Completable.complete();
        }

         // Each per-track added flag from filterFavorites is discarded; only completion or the
         // first error is passed on.
         return favoriteManager.filterFavorites(tracks, id).ignoreElement();
    }

    /**
     * Returns a new list in input order, dropping each track whose getRowId() value is in
     * excludeIds.
     */
    private List<Track> excludeTracks(List<Track> tracks, Set<Long> excludeIds) {
        List<Track> trackList = new ArrayList<>();
        for (Track track : tracks) {
            if (!excludeIds.contains(track.getRowId())) {
                trackList.add(track);
            }
        }
        return trackList;
    }

    @Override
    public long findIdByName(String name) {
        return detailRepository.findPlaylistId(name);
    }

    @Override
    public Single<ArrayList<Track>> searchTracks(String query, long playlistId) {
        return detailRepository.searchTracks(query, playlistId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void setPlaylist(PlaylistUserInfo playlist, List<Track> tracks) {
        detailRepository.setPlaylist(playlist, tracks);
    }

    @Override
    public Completable savePlaylist(final PlaylistUserInfo userInfo, final List<Track> tracks) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter completableEmitter) {
                // A null or empty name throws inside Completable.create, which delivers the error
                // to the subscriber, so nothing is written.
                if (TextUtils.isEmpty(userInfo.getName())) {
                    throw new PlaylistException(0);
                }
                PlaylistUserInfo userInfo2 = detailRepository.getPlaylistUserInfo();
                // Settings are written only when stored user info exists and is a different object
                // from the one passed in; an equal but separate copy is still written.
                if ((userInfo2 != null) && (userInfo2 != userInfo)) {
                    detailRepository.updatePlaylistSettings(
                            userInfo.getId(),
                            userInfo.getName(),
                            userInfo.getDescription()
                    );
                }

                List<Track> oldTracks = detailRepository.getTracks();
                // Tracks are rewritten only when stored tracks exist and differ by List.equals. An
                // unchanged list, or no stored list, skips the write.
                if (oldTracks != null && !tracks.equals(oldTracks)) {
                    detailRepository.applyTrackChanges(tracks);
                }

                completableEmitter.onComplete();
            }
        });
    }

    @Override
    public void reset() {
        detailRepository.reset();
    }

    @Override
    public PlaylistUserInfo getPlaylistUserInfo() {
        return detailRepository.getPlaylistUserInfo();
    }
}
