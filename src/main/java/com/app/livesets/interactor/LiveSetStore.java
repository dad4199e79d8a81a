/*
 * Thin layer over a TrackDownloader: each method passes its arguments to one downloader call and
 * returns the resulting Completable or Single unchanged. Threading and errors therefore come from
 * the downloader.
 */
package com.app.livesets.interactor;

import com.app.Track;
import com.app.livesets.repository.TrackDownloader;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

public class LiveSetStore {

  public static final String TAG = LiveSetStore.class.getCanonicalName();

  private TrackDownloader source;

  public LiveSetStore(TrackDownloader source) {
    this.source = source;
  }

  /**
   * This class checks neither quality nor the track list before passing them on.
   */
  public Completable save(String liveSetId, List<Track> pendingTracks, int quality) {
    return source.downloadLiveSetTracks(liveSetId, pendingTracks, quality);
  }

  public Completable delete(String liveSetId) {
    return source.downloadTrack(liveSetId);
  }

  public Single<Boolean> exists(String liveSetId) {
    return source.isDownloaded(liveSetId);
  }

  public Single<Boolean> checkAll(List<Track> tracksList) {
    return source.hasPendingTracks(tracksList);
  }
}
