/*
 * Drives the live set load through a cycle of retries and waits for the network, and checks user
 * requests against the result. loadLiveSets subscribes to the repository and turns each
 * PlayerState into a numbered LiveSetState on stateSubject: 1 loading, 2 loaded, 3 stopped, 4
 * non-IO error, 5 waiting to retry, 6 waiting for network, 7 given up. handleError picks between
 * 5, 6 and 7 and schedules the next attempt, and onNetworkChanged restarts a load that is waiting.
 * The request methods return Completables that run resolveLiveSet on subscribe and refuse with a
 * numbered LiveSetFailure unless a loaded, idle set grants the needed permission.
 */
package com.app.liveset.state2;

import androidx.collection.ArraySet;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;

import com.app.liveset.data.LiveSetRepository;
import com.app.liveset.proposal.node.permission.PermissionSet;
import com.app.liveset.proposal.node.permission.check.ConditionalGrant;
import com.app.liveset.proposal.node.permission.check.PermissionCheck;
import com.app.liveset.proposal.node.permission.timing.Timing;
import com.app.liveset.state.ErrorState;
import com.app.liveset.state.PlayerState;
import com.app.liveset.model.EndedLiveSetHolder;
import com.app.liveset.model.LiveSetEvent;
import com.app.liveset.model.SessionEntry;
import com.app.liveset.model.TrackSegment;
import com.app.liveset.model.TrackSession;
import com.app.liveset.state.error.LiveSetFailure;
import com.app.network.state.NetworkState;
import com.app.tools.ContextPermissionChecker;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Loads the live set, publishes its {@link LiveSetState} and checks requests against it.
 */
public class LiveSetController implements NetworkState.NetworkStateListener {

  private static final String TAG = LiveSetController.class.getCanonicalName();
  private final LiveSetRepository repository;
  private final NetworkState networkState;
  private final ContextPermissionChecker connectivity;
  /**
   * Holds the running load or the pending retry timer; it is cleared before every new load, in
   * start and in each error branch, so at most one of them runs.
   */
  private io.reactivex.disposables.CompositeDisposable disposables;
  /**
   * Set by start and reset only by a successful load, so the teardown in start runs once per
   * loaded set.
   */
  private boolean stopped = false;
  /**
   * Replays the latest state to new subscribers; getValue is null until the first load or start.
   */
  private io.reactivex.subjects.BehaviorSubject<LiveSetState> stateSubject = io.reactivex.subjects.BehaviorSubject.create();
  /**
   * Incremented on every load attempt and reset to 0 only on success; it sets both the retry delay
   * and the point at which loading gives up.
   */
  private int retryCount = 0;
  /**
   * Track ids already flagged through requestItem since the last successful load.
   */
  private ArraySet<Long> pendingIds;

  public LiveSetController(LiveSetRepository repository,
                           ContextPermissionChecker contextPermissionChecker, NetworkState networkState) {
    disposables = new io.reactivex.disposables.CompositeDisposable();
    pendingIds = new ArraySet<>();
    this.repository = repository;
    this.connectivity = contextPermissionChecker;
    this.networkState = networkState;
  }

  /**
   * get livesets
   */
  public Observable<List<LiveSetEvent>> liveSets() {
    return repository.observeLiveSetList();
  }

  /**
   * get livset state
   */
  public Observable<LiveSetState> states() {
    // hide keeps callers from casting the stream back to the subject and pushing states.
    return stateSubject.hide();
  }

  public boolean isBusy() {
    return repository.isLiveSetActive();
  }

  public void resetSelection() {
    repository.onLiveSetUpdate(new EndedLiveSetHolder());
  }

  /**
   * True once the live set has loaded (state 2).
   */
  public boolean isActive() {
    return stateSubject.getValue() != null && stateSubject.getValue().getCode() == 2;
  }

  /**
   * Moves to state 3, stops listening to the network, cancels loading and resets the repository.
   */
  public void start() {
    if (!stopped) {
      stateSubject.onNext(new LiveSetState(3));
      // Once the listener is removed, network changes no longer trigger a reload until
      // loadLiveSets registers it again.
      networkState.removeListener(this);
      disposables.clear();
      repository.reset();
      stopped = true;
    }
  }

  /**
   * get {@link EndedLiveSetHolder} Observer
   */
  public Observable<EndedLiveSetHolder> observeEvents() {
    return repository.observeLoadingFinished();
  }

  /**
   * get TrackSession Observer
   */
  public Observable<TrackSession> observeDownloads() {
    return repository.observeActiveLiveSet();
  }

  /**
   * get permission status Observer
   */
  public Observable<PermissionSet> observeStatus() {
    return repository.observeCurrentState();
  }

  /**
   * get permissionSet
   */
  public PermissionSet getCurrent() {
    return repository.getCurrentState();
  }

  public Observable<Timing> observeItems() {
    return repository.observeEvents();
  }

  /**
   *  getTrackSegment Observer
   */
  public Observable<TrackSegment> observeProgress() {
    return repository.observeInfo();
  }

  /**
   * Nothing is checked until subscription, and each subscription runs the check again; the name is
   * added only if resolveLiveSet, using the message check, allows it.
   */
  public io.reactivex.Completable requestByName(final String name) {
    return io.reactivex.Completable.create((io.reactivex.CompletableEmitter emitter) -> {
          fetchByName(name, emitter);
        }
    );
  }


  private void fetchByName(String name, io.reactivex.CompletableEmitter emitter) throws Exception {
    LiveSetFailure failure = resolveLiveSet(false);
    if (failure != null) {
      if (!emitter.isDisposed()) emitter.onError(failure);
    } else {
      repository.addTrackName(name);
      if (!emitter.isDisposed()) emitter.onComplete();
    }
  }


  public io.reactivex.Completable requestById(final long id) {
    return io.reactivex.Completable.create((io.reactivex.CompletableEmitter emitter) -> {
          fetchById(id, emitter);
        }
    );
  }

  private void fetchById(long id, io.reactivex.CompletableEmitter emitter) throws Exception {
    LiveSetFailure failure = resolveLiveSet(true);
    if (failure != null) {
      if (!emitter.isDisposed()) emitter.onError(failure);
    } else {
      repository.removeTrack(id);
      if (!emitter.isDisposed()) {
        emitter.onComplete();
      }
    }
  }

  /**
   * Completes when a request would currently be allowed, fails with the reason otherwise.
   */
  public io.reactivex.Completable requestCurrent() {
    return io.reactivex.Completable.create((io.reactivex.CompletableEmitter emitter) -> {
          fetchCurrent(emitter);
        }
    );
  }

  private void fetchCurrent(io.reactivex.CompletableEmitter emitter) throws Exception {
    LiveSetFailure failure = resolveLiveSet(true);
    if (failure != null) {
      if (!emitter.isDisposed()) {
        emitter.onError(failure);
      }
    } else {
      if (!emitter.isDisposed()) {
        emitter.onComplete();
      }
    }
  }

  public io.reactivex.Completable requestItem(final TrackSession session, final boolean value) {
    return io.reactivex.Completable.create((io.reactivex.CompletableEmitter emitter) ->{
          fetchItem(session, value, emitter);
        }
    );
  }

  private void fetchItem(TrackSession session, boolean value, io.reactivex.CompletableEmitter emitter) throws Exception {
    LiveSetFailure failure = resolveLiveSet(true);
    if (failure != null) {
      if (!emitter.isDisposed()) emitter.onError(failure);
    } else if (session.getInfo().getAdjustment() == null) {
      // each track may only be requested once per loaded live set
      if (pendingIds.contains(session.getTrackId())) {
        if (!emitter.isDisposed()) emitter.onError(new LiveSetFailure(5));
      } else {
        // The id is recorded before the flag is set, so a second request for the same track fails
        // with code 5 until the next successful load clears the set. A session whose info already
        // has an adjustment fails with code 4 instead.
        pendingIds.add(session.getTrackId());
        repository.setTrackFlag(session.getTrackId(), value);
        if (!emitter.isDisposed()) {
          emitter.onComplete();
        }
      }
    } else {
      if (!emitter.isDisposed()) emitter.onError(new LiveSetFailure(4));
    }
  }

  /**
   * Returns the reason a request is refused, or null when it is allowed.
   */
  private LiveSetFailure resolveLiveSet(boolean check) {
    // Checks run in a fixed order: a busy repository gives 7, a set that is not loaded (any state
    // other than 2) gives 6, and only then does the chosen permission decide.
    if (!isBusy()) {
      if (isActive()) {
        PermissionCheck permissionCheck;
        PermissionSet permissionSet = repository.getCurrentState();
        // check true selects the service permission, used by the id, current and item requests;
        // false selects the message permission, used only by requestByName.
        if (check) permissionCheck = permissionSet.getServiceCheck();
        else permissionCheck = permissionSet.getMessageCheck();

        if (permissionCheck.isGranted()) {
          // Even with the permission granted, a true result from applyFlag refuses the request
          // with code 1.
          if (repository.applyFlag(check)) {
            return new LiveSetFailure(1);
          } else {
            return null;
          }
        } else {
          // Any check that is not granted must be a ConditionalGrant, or this cast throws
          // ClassCastException. Status 0 maps to failure 3, status 1 to failure 2, and every other
          // status to -1.
          switch (((ConditionalGrant) permissionCheck).getStatus()) {
            case 0:
              return new LiveSetFailure(3);
            case 1:
              return new LiveSetFailure(2);
            case 2:
            case 3:
              return new LiveSetFailure(-1);
            default:
              return new LiveSetFailure(-1);
          }
        }
      }
      return new LiveSetFailure(6);
    }
    return new LiveSetFailure(7);
  }

  @Override
  public void onNetworkChanged() {
    // reload when waiting for the network (6) or for a retry (5)
    if (stateSubject.getValue() != null && (stateSubject.getValue().getCode() == 6 ||
        stateSubject.getValue().getCode() == 5)) {
      loadLiveSets();
    }
  }

  /**
   * Loads the live set unless it is already loading (1) or loaded (2).
   */
  public void loadLiveSets() {
    // Calls made while loading or loaded are ignored; from any other state a new attempt starts.
    // After state 7, retryCount is still 5 or more, so one more failure gives up at once.
    if (stateSubject.getValue() == null || (stateSubject.getValue().getCode() != 1 &&
        stateSubject.getValue().getCode() != 2)) {
      disposables.clear();
      // Registered before loading, so a later network change can restart a load that is stuck in
      // state 5 or 6.
      networkState.addListener(this);
      // Counting happens here, so the first attempt runs with 1, and a retry waits as many seconds
      // as the number of attempts made so far.
      retryCount++;
      stateSubject.onNext(new LiveSetState(1));
      disposables.add(
          repository
              .observeLoadStatus()
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .flatMapObservable(
                  new Function() {
                    public ObservableSource<PlayerState> loadLiveSet(String par) throws Exception {
                      return repository.loadLiveSet(par);
                    }

                    @Override
                    public Object apply(Object par) throws Exception {
                      return loadLiveSet((String) par);
                    }}
                  )
              .subscribe(new Consumer(){

                // Loader state 0 means loaded: it re-enables start, forgets flagged tracks and
                // resets the retry count. State 1 maps to 3, and other values change nothing.
                void handleState(PlayerState state) throws Exception {
                  switch (state.getState()) {
                    case 0:
                      stopped = false;
                      pendingIds.clear();
                      stateSubject.onNext(new LiveSetState(2));
                      retryCount = 0;
                      break;
                    case 2:
                      // This resolves to the controller's handleError, since this consumer has no
                      // method of that name, so an ErrorState goes through the retry logic
                      // whatever its error type.
                      handleError(((ErrorState) state).getError());
                      break;
                    case 1:
                      stateSubject.onNext(new LiveSetState(3));
                      break;
                  }
                }

                @Override
                public void accept(Object par) throws Exception {
                    handleState((PlayerState) par);
                }
              },

                  new Consumer(){

                void handleError(Throwable error) throws Exception {
                  if (error instanceof IOException) {
                    // Qualified because the unqualified call would pick this consumer's own
                    // handleError and recurse forever; only IOExceptions are retried, and other
                    // errors end in state 4.
                    LiveSetController.this.handleError(error);
                  } else {
                    stateSubject.onNext(new LiveSetErrorState(error));
                  }
                }

                @Override
                public void accept(Object par) throws Exception {
                    handleError((Throwable) par);
                }
              }
              )
      );
    }
  }

  public Observable<List<SessionEntry>> observeLiveSetList() {
    return repository.observeSortedTracks();
  }

  /**
   * Gives up after too many attempts, waits for the network when it is missing,
   * and otherwise retries after a delay growing with the attempt count.
   */
  private void handleError(Throwable thowable) {
    // With 5 as the limit, the first load runs with retryCount 1 and waits 1 second on failure,
    // and the second waits 2. When the fifth load fails, retryCount is 5 and state 7 is published.
    if (isRetryExhausted()) {
      stateSubject.onNext(new LiveSetFailedState(thowable));
      disposables.clear();
    } else if (!this.connectivity.hasPermission()) {
      // No timer is set in this case; the listener registered by loadLiveSets stays, so
      // onNetworkChanged restarts loading from state 6.
      stateSubject.onNext(new LiveSetState(6));
      disposables.clear();
    } else {
      stateSubject.onNext(new LiveSetState(5));
      // Clearing here also disposes the failed load subscription that this handler may be running
      // inside, before the timer is added.
      disposables.clear();
      disposables.add(Single.timer((long) (retryCount * 1), TimeUnit.SECONDS)
          .subscribe(
              new Consumer(){

                public void onRetry(Long par) throws Exception {
                    loadLiveSets();
                }

                @Override
                public void accept(Object par) throws Exception {
                    onRetry((Long) par);
                }
              }
          )
      );
    }
  }

  private boolean isRetryExhausted() {
    return retryCount >= 5;
  }

}
