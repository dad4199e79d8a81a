package com.app.liveset.data;

import com.app.liveset.model.EndedLiveSetHolder;
import com.app.liveset.model.LiveSetEvent;
import com.app.liveset.model.SessionEntry;
import com.app.liveset.model.TrackSegment;
import com.app.liveset.model.TrackSession;
import com.app.liveset.proposal.node.permission.PermissionSet;
import com.app.liveset.proposal.node.permission.timing.Timing;
import com.app.liveset.state.PlayerState;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The active live set's data as the state controller (state2.LiveSetController) reads it: chat
 * events, tracks, permissions and the chat connection. Implemented by
 * com.app.liveset.chat.LiveSetController.
 */
public interface LiveSetRepository {

  Observable<List<LiveSetEvent>> observeLiveSetList();

  Observable<List<SessionEntry>> observeSortedTracks();

  Observable<EndedLiveSetHolder> observeLoadingFinished();

  Observable<TrackSession> observeActiveLiveSet();

  Observable<PermissionSet> observeCurrentState();

  PermissionSet getCurrentState();

  Observable<Timing> observeEvents();

  Observable<TrackSegment> observeInfo();

  Single<String> observeLoadStatus();

  Observable<PlayerState> loadLiveSet(String server);

  boolean isLiveSetActive();

  boolean applyFlag(boolean running);

  void reset();

  void onLiveSetUpdate(EndedLiveSetHolder update);

  void addTrackName(String trackName);

  void removeTrack(long trackId);

  void setTrackFlag(long trackId, boolean flag);
}
