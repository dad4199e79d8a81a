/*
 * Turns the votes snapshot for one live set into a list of LiveSetTrackItem, and totals ratings
 * over such a list. loadTracks asks the ApiTrackLoader for the votes and maps each snapshot with
 * LiveSetMapper. It then emits either the list or, when the list is empty, a completion with no
 * value. countTracks works on any list, such as the one loadTracks emits.
 */
package com.app.livesets.interactor;

import com.app.liveset.feed.ApiTrackLoader;
import com.app.liveset.feed.model.VotesSnapshot;
import com.app.liveset.model.LiveSetMapper;
import com.app.livesets.model.LiveSetTrackItem;

import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.functions.Function;

public class LiveSetLoader {

  private ApiTrackLoader api;

  public LiveSetLoader(ApiTrackLoader loader) {
    api = loader;
  }

  /**
   * Mapping happens only after the snapshot arrives; errors from loadVotes pass through
   * flatMapMaybe unchanged.
   */
  public Maybe<List<LiveSetTrackItem>> loadTracks(long id) {
    return api.loadVotes(id)
        .flatMapMaybe(
            new Function<VotesSnapshot, MaybeSource<List<LiveSetTrackItem>>>() {
              @Override
              public MaybeSource<List<LiveSetTrackItem>> apply(VotesSnapshot votesSnapshot)
                  throws Exception {
                return toSubscriber(votesSnapshot);
              }
            }
        );
  }

  private static MaybeSource<List<LiveSetTrackItem>> toSubscriber(VotesSnapshot votesSnapshot)
      throws Exception {
    // The lambda acts as a MaybeSource, so each subscription runs emit once for that subscriber
    // and the mapping is repeated per subscriber.
    return observer -> emit(votesSnapshot, observer);
  }

  // Completes without a value when the snapshot has no tracks.
  private static void emit(VotesSnapshot votesSnapshot,
      MaybeObserver<? super List<LiveSetTrackItem>> observer) {
    List<LiveSetTrackItem> items = LiveSetMapper.toItemList(votesSnapshot);
    if (items.isEmpty()) {
      observer.onComplete();
    } else {
      observer.onSuccess(items);
    }
  }

  /**
   * Sums each track's rating parsed as an int, skipping ratings that are non-numeric or null,
   * since parseInt throws NumberFormatException for both. Ratings "3", "x" and "5" give 8, an
   * empty list gives 0, and the int sum wraps on overflow.
   */
  public int countTracks(List<LiveSetTrackItem> result) {
    int sum = 0;
    for (LiveSetTrackItem item : result) {
      try {
        sum += Integer.parseInt(item.getTrack().getRating());
      } catch (NumberFormatException ignored) {
      }
    }
    return sum;
  }
}
