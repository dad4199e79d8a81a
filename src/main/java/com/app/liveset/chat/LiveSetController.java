/*
 * Runs one live set session: it connects the chat client, passes incoming chat nodes to the chat
 * view model, and routes the view model's output streams into the track cache, the item store, the
 * playback controller and the person cache. Every handler is moved onto one single-thread
 * executor, so cache and store updates happen one at a time in arrival order. loadLiveSet starts a
 * session by resetting, wiring subscribeAll, then connecting. Chat nodes are held back until a
 * state-0 connection has finished its vote sync and opened the loading gate. reset tears the
 * subscriptions and the connection down again.
 */
package com.app.liveset.chat;

import android.util.LongSparseArray;

import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;

import com.app.Track;
import com.app.authorization.personinfo.model.PersonInfo;
import com.app.authorization.personinfo.storage.PersonInfoCache;
import com.app.liveset.feed.ApiTrackLoader;
import com.app.liveset.feed.ChatUrlLoader;
import com.app.liveset.feed.TrackStream;
import com.app.liveset.feed.model.VotesSnapshot;
import com.app.liveset.store.ItemStore;
import com.app.liveset.store.PlaybackController;
import com.app.liveset.store.TrackCache;
import com.app.liveset.chat.transport.ChatClient;
import com.app.liveset.message.TextMessage;
import com.app.liveset.message.TrackProposal;
import com.app.liveset.message.TrackVote;
import com.app.liveset.proposal.node.Node;
import com.app.liveset.chat.transport.model.node.event.TrackDeletedEvent;
import com.app.liveset.event.TextEvent;
import com.app.liveset.proposal.node.permission.Bounds;
import com.app.liveset.proposal.node.permission.PermissionEntry;
import com.app.liveset.proposal.node.permission.PermissionSet;
import com.app.liveset.proposal.node.permission.reason.CodedReason;
import com.app.liveset.proposal.node.permission.reason.ReasonKind;
import com.app.liveset.proposal.node.permission.timing.Span;
import com.app.liveset.proposal.node.permission.timing.Timing;
import com.app.liveset.state.ErrorState;
import com.app.liveset.state.PlayerState;
import com.app.liveset.model.Adjustment;
import com.app.liveset.model.EndedLiveSetHolder;
import com.app.liveset.model.EndingEvent;
import com.app.liveset.model.ItemEvent;
import com.app.liveset.model.LiveSetEvent;
import com.app.liveset.model.LiveSetMapper;
import com.app.liveset.model.SessionEntry;
import com.app.liveset.model.SessionEvent;
import com.app.liveset.model.TimeRange;
import com.app.liveset.model.TrackSegment;
import com.app.liveset.model.TrackSession;
import com.app.liveset.data.ItemCounter;
import com.app.liveset.data.LiveSetHolder;
import com.app.livesets.model.ActiveLiveSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LiveSetController implements com.app.liveset.data.LiveSetRepository {
    private final String className = LiveSetController.class.getCanonicalName();

    /**
     * Last holder passed to onLiveSetUpdate, replayed to late subscribers of
     * observeLoadingFinished and read by isLiveSetActive; reset leaves it as it is.
     */
    private final io.reactivex.subjects.BehaviorSubject<EndedLiveSetHolder> stateSubject = io.reactivex.subjects.BehaviorSubject.create();
    /**
     * Receives sessions from vote updates whose adjustment target counts exactly one and is marked
     * as proposed by the user; see the vote-state handler in subscribeAll.
     */
    private final io.reactivex.subjects.BehaviorSubject<TrackSession> activeSubject = io.reactivex.subjects.BehaviorSubject.create();

    /**
     * Single thread behind every observeOn in this class, so the handlers never run concurrently
     * and their read-then-write steps on trackCache and itemStore don't interleave.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Holds every subscription made by loadLiveSet and subscribeAll; clear() disposes them but
     * leaves the container usable for the next loadLiveSet.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Gate for incoming chat nodes: false until the vote sync completes, and set back to false by
     * reset and on sync failure. Being a BehaviorSubject, a new waiter sees the current value at
     * once.
     */
    private final io.reactivex.subjects.BehaviorSubject<Boolean> loadingSubject = io.reactivex.subjects.BehaviorSubject.createDefault(false);

    private ActiveLiveSet activeLiveSet;
    private ChatUrlLoader chatUrlLoader;
    private ApiTrackLoader apiTrackLoader;
    private ChatClient chatClient;
    private TrackCache trackCache;
    private ItemStore itemStore;
    private ChatViewModel chatViewModel;
    private TrackStream trackStream;
    private PlaybackController playbackController;
    private PersonInfoCache personInfoManager;

    /**
     * Only stores the collaborators; nothing is subscribed or connected until loadLiveSet runs.
     */
    public LiveSetController(ActiveLiveSet activeLiveSet, ChatUrlLoader chatUrlLoader, ApiTrackLoader apiTrackLoader, ChatClient chatClient, TrackCache trackCache, ItemStore itemStore, ChatViewModel chatViewModel, TrackStream trackStream, PlaybackController playbackController, PersonInfoCache personInfoManager) {
        this.activeLiveSet = activeLiveSet;
        this.chatUrlLoader = chatUrlLoader;
        this.apiTrackLoader = apiTrackLoader;
        this.chatClient = chatClient;
        this.trackCache = trackCache;
        this.itemStore = itemStore;
        this.chatViewModel = chatViewModel;
        this.trackStream = trackStream;
        this.playbackController = playbackController;
        this.personInfoManager = personInfoManager;
    }

    /**
     * Returns the live set given at construction; its id keys both the vote request and the chat
     * URL request.
     */
    public ActiveLiveSet getActiveLiveSet() {
        return activeLiveSet;
    }

    /**
     * Builds the ranked list of open tracks from each cache snapshot, working on the computation
     * scheduler.
     */
    public Observable<List<SessionEntry>> observeSortedTracks() {
        return trackCache.observeTracks()
                            .observeOn(io.reactivex.schedulers.Schedulers.computation())
                            .map(
                                new Function<LongSparseArray<TrackSession>, List<TrackSession>>() {
                                    @Override
                                    public List<TrackSession> apply(LongSparseArray<TrackSession> sessions) throws Exception {
                                        List<TrackSession> result = new ArrayList<>();
                                        for (int i = 0; i < sessions.size(); i++) {
                                            TrackSession session = sessions.valueAt(i);
                                            // Drops sessions that already have an end time, such
                                            // as deleted tracks, and those flagged as last.
                                            if (!session.hasEndTime() && !session.isLast()) {
                                                result.add(sessions.valueAt(i));
                                            }
                                        }
                                        return result;
                                    }
                                }
                            )
                            .map(
                                new Function<List<TrackSession>, List<SessionEntry>>() {
                                    @Override
                                    public List<SessionEntry> apply(List<TrackSession> trackSessions) throws Exception {
                                        Collections.sort(trackSessions, new Comparator<TrackSession>() {
                                            @Override
                                            public int compare(TrackSession o1, TrackSession o2) {
                                                return compareSessions(o1, o2);
                                            }

                                            public int compareSessions(TrackSession a, TrackSession b) {
                                                // Longer duration comes first because b is compared
                                                // with a, so durations 30 and 20 put the 30 session
                                                // ahead.
                                                int res = Integer.compare(b.getInfo().getDuration(), a.getInfo().getDuration());
                                                if (res != 0) {
                                                    return res;
                                                }

                                                // Ties fall back to start time, also reversed: a
                                                // session started at 200 sorts before one started at
                                                // 100, and equal times keep their relative order
                                                // because Collections.sort is stable.
                                                long atime = b.getStartTime();
                                                long btime = a.getStartTime();

                                                if (atime < btime) {
                                                    return -1;
                                                } else if (atime == btime) {
                                                    return 0;
                                                } else {
                                                    return 1;
                                                }
                                            }
                                        });

                                        List<SessionEntry> result = new ArrayList<>(trackSessions.size());
                                        // Positions are 1-based and follow the sorted order, so
                                        // the top entry gets 1.
                                        int i = 1;
                                        for (TrackSession session : trackSessions) {
                                            result.add(new SessionEntry(session, i++));
                                        }

                                        return result;
                                    }
                                }
                            );
    }

    /**
     * Loads the votes of the active live set and syncs cached tracks and stored events with them.
     *
     * @return task to be finished
     */
    private io.reactivex.Completable syncVotes() {
        // The fetch runs on the io scheduler, and results are handled on the shared executor so
        // they don't race the chat handlers.
        return apiTrackLoader
                .loadVotes(getActiveLiveSet().getId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .retryWhen(new Function<Flowable<Throwable>, org.reactivestreams.Publisher<?>> () {
                       @Override
                       public org.reactivestreams.Publisher<?> apply(Flowable<Throwable> throwableFlowable) throws Exception {
                           // Each failure is retried after a five-second delay; take(3) lets at
                           // most three failures trigger a retry before the handler completes.
                           return throwableFlowable.take(3L).delay(5L, TimeUnit.SECONDS);
                       }
                   }
                )
                .observeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .doOnSuccess(new io.reactivex.functions.Consumer<VotesSnapshot>() {
                    @Override
                    public void accept(VotesSnapshot votesSnapshot) throws Exception {
                        // Maps the snapshot, together with the stored person, into sessions keyed
                        // by track id.
                        LongSparseArray<TrackSession> response = LiveSetMapper.toSessionMap(votesSnapshot, personInfoManager.getPersonInfo());
                        Set<Long> trackIds = new HashSet<>();
                        List<TrackSession> tracks = new ArrayList<>();
                        for (int i = 0; i < response.size(); i++) {
                            TrackSession session = response.valueAt(i);
                            trackIds.add(session.getTrackId());

                            // A session already in the cache gets the cached info merged in; a
                            // null merge result leaves it out of the event rewrite below, though
                            // it still reaches trackCache.merge through response.
                            TrackSession track = trackCache.get(session.getTrackId());
                            if (track == null) {
                                tracks.add(session);
                            } else {
                                TrackSession result = session.mergeInfo(track.getInfo());
                                if (result != null) {
                                    tracks.add(result);
                                }
                            }
                        }

                        // Only tracks that already have an event in the store get that event
                        // rewritten; sessions without one only go to the cache.
                        LongSparseArray<SessionEvent> events = itemStore.findByTrackIds(trackIds);
                        List<LiveSetEvent> logs = new ArrayList<>();
                        for (TrackSession session : tracks) {
                            SessionEvent prev = events.get(session.getTrackId());
                            if (prev != null) {
                                logs.add(prev.withSession(session));
                            }
                        }

                        // The cache merges the raw response at the snapshot's timestamp, not the
                        // merged list built above; that list only feeds the event rewrites.
                        trackCache.merge(votesSnapshot.getTimestamp(), response);
                        // Skips the store write when no stored event matched.
                        if (!logs.isEmpty()) {
                            itemStore.putAll(logs);
                        }
                    }
                })
                .ignoreElement();
    }

    public Observable<List<LiveSetEvent>> observeLiveSetList() {
        return itemStore.observeItems();
    }

    public Observable<PermissionSet> observeCurrentState() {
        return playbackController.observeEvents();
    }

    /**
     * Reads the current value from playbackController.getCurrentEvent without subscribing.
     */
    public PermissionSet getCurrentState() {
        return playbackController.getCurrentEvent();
    }

    public Observable<Timing> observeEvents() {
        return playbackController.observeState();
    }

    /**
     * hide() keeps callers from pushing values into the subject.
     */
    public Observable<TrackSession> observeActiveLiveSet() {
        return activeSubject.hide();
    }

    public boolean applyFlag(boolean running) {
        return playbackController.canTrigger(running);
    }

    /**
     * Exposes the same stream that subscribeAll turns into playbackController.update calls.
     */
    public Observable<TrackSegment> observeInfo() {
        return chatViewModel.getPermissionStates();
    }

    public Single<String> observeLoadStatus() {
        return chatUrlLoader.fetchChatUrl(getActiveLiveSet().getId());
    }

    public Observable<PlayerState> loadLiveSet(final String server) {
        // Tears down any earlier session first, so calling loadLiveSet twice doesn't double the
        // subscriptions, and leaves the loading gate false.
        reset();

        // Wires the view model's output streams before any chat node is forwarded to it.
        subscribeAll();

        disposables.add(chatClient.getMessages()
                            .filter(new io.reactivex.functions.Predicate<Node>() {
                                @Override
                                public boolean test(Node node) throws Exception {
                                    // Nodes of kind -1 never reach the view model.
                                    return node.kind() != -1;
                                }

                            })
                            .concatMap(
                                new Function<Node, ObservableSource<Node>>() {
                                    @Override
                                    public ObservableSource<Node> apply(final Node node) throws Exception {
                                        // Each node waits for the first true value on the gate,
                                        // and concatMap keeps later nodes queued behind it, so
                                        // nodes that arrive during the vote sync are delivered in
                                        // order once it completes. While the gate stays false,
                                        // nothing after the first waiting node is delivered.
                                        return loadingSubject.hide().filter(
                                            new io.reactivex.functions.Predicate<Boolean>() {
                                                @Override
                                                public boolean test(Boolean loading) throws Exception {
                                                    return loading;
                                                }
                                            }
                                        ).take(1L).flatMap(
                                            new Function<Boolean, ObservableSource<Node>>() {
                                                @Override
                                                public ObservableSource<Node> apply(Boolean loading) throws Exception {
                                                    return Observable.just(node);
                                                }
                                            }
                                        );
                                    }
                                }
                            )
                            .observeOn(io.reactivex.schedulers.Schedulers.from(executor))
                            .subscribe(new io.reactivex.functions.Consumer<Node>() {
                                public void accept(Node node) throws Exception {
                                    chatViewModel.handleEvent(node);
                                }
                            }));
        // Track details from the stream, such as those requested by cancelTrack, replace the Track
        // inside a cached session; tracks that are not in the cache are ignored.
        disposables.add(trackStream.observe().observeOn(io.reactivex.schedulers.Schedulers.from(executor)).subscribe(new io.reactivex.functions.Consumer<Track>() {
            @Override
            public void accept(Track track) throws Exception {
                TrackSession prev = trackCache.get(track.getMediaId());
                if (prev != null) {
                    // Keeps position, info, enabled flag and start and end times from the previous
                    // session, but the third argument is always false here, whatever the previous
                    // session held.
                    TrackSession session = new TrackSession(track, prev.getPosition(), false, prev.getInfo(), prev.isEnabled(), prev.getStartTime(), prev.getEndTime());
                    trackCache.put(session);
                    replaceTrack(session);
                }
            }
        }));

        // Connection states pass through unchanged except state 0, which first runs the vote sync.
        return chatClient.connect(server).flatMap(
            new Function<PlayerState, ObservableSource<PlayerState>>() {
                @Override
                public ObservableSource<PlayerState> apply(PlayerState playerState) throws Exception {
                    if (playerState.getState() == 0) {
                        return syncVotes()
                                    .doOnComplete(new io.reactivex.functions.Action() {
                                        @Override
                                        public void run() throws Exception {
                                            // Opening the gate only after the sync means the
                                            // queued chat nodes are applied on top of the synced
                                            // votes.
                                            loadingSubject.onNext(true);
                                        }
                                    })
                                    .andThen(Observable.just(playerState))
                                    .onErrorReturn(
                                            new Function<Throwable, PlayerState>() {
                                                @Override
                                                public PlayerState apply(Throwable throwable) throws Exception {
                                                    // A failed sync keeps the gate closed and turns the
                                                    // error into an ErrorState item, so the returned
                                                    // stream goes on instead of terminating.
                                                    loadingSubject.onNext(false);
                                                    return new ErrorState(throwable);
                                                }
                                            }
                                    );
                    } else {
                        return Observable.just(playerState);
                    }
                }
            }
        );
    }

    public Observable<EndedLiveSetHolder> observeLoadingFinished() {
        return stateSubject.hide();
    }

    /**
     * True once onLiveSetUpdate has run at least once on this instance; reset does not change it.
     */
    public boolean isLiveSetActive() {
        return stateSubject.hasValue();
    }

    /**
     * Subscriptions and the track stream are dropped before the client disconnects, and closing
     * the gate makes the next loadLiveSet sync again before chat nodes flow.
     */
    public void reset() {
        stopAll();

        chatClient.disconnect();
        disposables.clear();
        trackStream.dispose();
        playbackController.reset();
        loadingSubject.onNext(false);
    }

    /**
     * Sends the given text as a TextMessage; no local state is touched here.
     */
    public void addTrackName(String trackName) {
        chatClient.sendMessage(new TextMessage(trackName));
    }

    /**
     * Sends a TrackProposal command carrying the id; the cache and store are not touched here.
     */
    public void removeTrack(long trackId) {
        chatClient.sendCommand(new TrackProposal(trackId));
    }

    /**
     * Sends a TrackVote with the id and flag; no local state changes here.
     */
    public void setTrackFlag(long trackId, boolean flag) {
        chatClient.sendCommand(new TrackVote(trackId, flag));
    }

    /**
     * Also run by reset; drops the handler subscriptions and the track stream without
     * disconnecting the client.
     */
    private void stopAll() {
        disposables.clear();
        trackStream.dispose();
    }

    /**
     * Wires each view model output to a handler on the executor; all of them go into disposables,
     * so reset ends them together.
     */
    private void subscribeAll() {
        disposables.add(chatViewModel.getMessages()
                .observeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .subscribe(new io.reactivex.functions.Consumer<LiveSetEvent>() {
                    @Override
                    public void accept(LiveSetEvent event) throws Exception {
                        // Type 0 is handled as an ItemEvent and type 1 as a SessionEvent, and the
                        // casts rely on getType matching the class; other types are stored
                        // unchanged.
                        if (event.getType() == 0) {
                            ItemEvent item = (ItemEvent) event;
                            updateStateIfActive(item.getItem().getId(), false);
                        } else if (event.getType() == 1) {
                            SessionEvent session = (SessionEvent) event;

                            // merge with track info
                            TrackSession track = trackCache.get(session.getSession().getTrackId());
                            if (track != null) {
                                event = session.withSession(track);
                            }
                            // ...or save proposed track and request for details
                            else {
                                trackCache.put(session.getSession());
                                // Requested details come back through the trackStream subscription
                                // in loadLiveSet, which only acts on cached ids, which is why the
                                // session is put into the cache just before.
                                cancelTrack(session.getSession().getTrackId());
                            }

                            // Refreshes playback with adjustment when the item's id equals the
                            // stored person's id.
                            updateStateIfActive(session.getItem().getId(), true);
                        }

                        // Every event is stored, merged or not, including types other than 0 and
                        // 1.
                        itemStore.put(event);
                    }
                }));

        disposables.add(chatViewModel.getMessageList()
                .observeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .subscribe(new io.reactivex.functions.Consumer<List<LiveSetEvent>>() {
                    @Override
                    public void accept(List<LiveSetEvent> events) throws Exception {
                        // Batch version of the handler above: events keep their order, cache
                        // misses without an end time are collected for one putAll, and ended ones
                        // are stored as received. Unlike the single-event path, nothing is
                        // requested from trackStream and playback isn't refreshed.
                        List<LiveSetEvent> logs = new ArrayList<>();
                        List<TrackSession> tracks = new ArrayList<>();
                        for (LiveSetEvent event : events) {
                            if (event.getType() == 1) {
                                SessionEvent session = (SessionEvent) event;

                                // merge with track info
                                TrackSession track = trackCache.get(session.getSession().getTrackId());
                                if (track != null) {
                                    event = session.withSession(track);
                                }
                                // ...or collect proposed track to save
                                else if (!session.hasEndTime()) {
                                    tracks.add(session.getSession());
                                }
                            }
                            logs.add(event);
                        }

                        // Tracks go into the cache before the events are stored.
                        trackCache.putAll(tracks);
                        itemStore.putAll(logs);
                    }
                }));

        disposables.add(chatViewModel.getVoteStates()
                .observeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .subscribe(new io.reactivex.functions.Consumer<TimeRange>() {
                    @Override
                    public void accept(TimeRange range) throws Exception {
                        // For a range whose track isn't cached, the only effect is the playback
                        // refresh below, and only if the range carries an adjustment.
                        TrackSession track = trackCache.get(range.getId());
                        if (track != null) {
                            // A null merge result means nothing is written for this range.
                            TrackSession result = track.mergeInfo(range);
                            if (result != null) {
                                trackCache.put(result);
                                replaceTrack(result);
                                Adjustment adjustment = range.getAdjustment();
                                if (adjustment != null && adjustment.getTarget() != null) {
                                    ItemCounter target = adjustment.getTarget();
                                    // Because of &&, the cast runs only when count() is 1, and
                                    // such a target must be a LiveSetHolder.
                                    if (target.count() == 1 && ((LiveSetHolder) target).getLiveSet().getByUserPropose()) {
                                        activeSubject.onNext(result);
                                    }
                                }
                            }
                        }
                        // Any range with an adjustment refreshes playback, whether or not its
                        // track was cached.
                        if (range.getAdjustment() != null) {
                            playbackController.refresh(true);
                        }
                    }
                }));

        disposables.add(chatViewModel.getVoteEnded()
                .observeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .subscribe(new io.reactivex.functions.Consumer<EndedLiveSetHolder>() {
                    @Override
                    public void accept(EndedLiveSetHolder holder) throws Exception {
                        onLiveSetUpdate(holder);
                    }
                }));

        disposables.add(chatViewModel.getDeletedMessages()
                .observeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .subscribe(new io.reactivex.functions.Consumer<TextEvent>() {
                    @Override
                    public void accept(TextEvent event) throws Exception {
                        // The deleted message's text is used as the store key; only item events
                        // are hidden, while session events and misses are left alone.
                        LiveSetEvent message = itemStore.get(event.getText());
                        if (message != null && message.getType() == 0) {
                            ItemEvent item = (ItemEvent) message;
                            itemStore.put(item.asHidden());
                        }
                    }
                }));

        disposables.add(chatViewModel.getDeletedTracks()
                .observeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .subscribe(new io.reactivex.functions.Consumer<TrackDeletedEvent>() {
                    public void accept(TrackDeletedEvent event) throws Exception {
                        TrackSession track = trackCache.get(event.getTrackId());
                        if (track != null) {
                            // Ending the session at the deletion timestamp keeps it in the cache,
                            // but the end time makes observeSortedTracks filter it out.
                            TrackSession session = track.withEndTime(event.getTimestamp());
                            trackCache.put(session);
                            replaceTrack(session);
                        }
                    }
                }));

        // These config handlers also subscribe on the executor, so the subscription itself happens
        // on that thread too.
        disposables.add(chatViewModel.getConfigs()
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .observeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .subscribe(new io.reactivex.functions.Consumer<PermissionSet>() {
                    @Override
                    public void accept(PermissionSet event) throws Exception {
                        playbackController.publishEvent(event);
                    }
                })
        );

        disposables.add(chatViewModel.getChatConfigs()
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .observeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .subscribe(new io.reactivex.functions.Consumer<PermissionEntry>() {
                    @Override
                    public void accept(PermissionEntry entry) throws Exception {
                        playbackController.update(entry);
                    }
                })
        );

        disposables.add(chatViewModel.getSlowModeIntervals()
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .observeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .subscribe(new io.reactivex.functions.Consumer<Span>() {
                    @Override
                    public void accept(Span span) throws Exception {
                        // Slow-mode spans are paired with bounds from a builder that has nothing
                        // set.
                        Bounds bounds = new Bounds.Builder().build();
                        PermissionEntry entry = new PermissionEntry(bounds, span);
                        playbackController.update(entry);
                    }
                })
        );

        disposables.add(chatViewModel.getPermissionStates()
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .observeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .subscribe(new io.reactivex.functions.Consumer<TrackSegment>() {
                    @Override
                    public void accept(TrackSegment segment) throws Exception {
                        // Defaults to Span(offset, offset) with nothing set on the bounds for item
                        // types other than 1 and 2. For example, with offset 30 and length 120,
                        // type 1 gives Span(0, 30) with max 120, and type 2 gives Span(30, 0) with
                        // min 120.
                        long offset = segment.getOffset();
                        Span span = new Span(offset, offset);
                        Bounds.Builder bounds = new Bounds.Builder();
                        switch (segment.getItem().getType()) {
                            case 1:
                                span = new Span(0L, offset);
                                bounds.setMax(segment.getLength());
                                break;

                            case 2:
                                span = new Span(offset, 0L);
                                bounds.setMin(segment.getLength());
                                break;
                        }

                        Bounds bnd = bounds.build();
                        PermissionEntry entry = new PermissionEntry(bnd, span);
                        playbackController.update(entry);
                    }
                })
        );

        disposables.add(chatViewModel.getUsers()
                .observeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .subscribe(new io.reactivex.functions.Consumer<ReasonKind>() {
                    @Override
                    public void accept(ReasonKind kind) throws Exception {
                        // Only kind 0 is handled; every other kind is ignored.
                        switch (kind.kind()) {
                            case 0:
                                PersonInfo track = personInfoManager.getPersonInfo();
                                // This is a reference check against the EMPTY instance. A stored
                                // person with id -1 is rebuilt with the reason's deadline as the
                                // first constructor value and the other fields copied, then saved.
                                // A kind-0 value must be a CodedReason for the cast.
                                if (track != PersonInfo.EMPTY) {
                                    if (track.getId() == -1L) {
                                        CodedReason reason = (CodedReason) kind;
                                        PersonInfo result = new PersonInfo(reason.getDeadline(), track.getLogin(), track.getEmail(), track.getName(), track.getAvatar());
                                        personInfoManager.save(result);
                                    }
                                }
                                break;
                        }
                    }
                })
        );
    }

    /**
     * Refreshes playback only when the given id equals the stored person's id; the id is compared
     * directly, not looked up in the track cache.
     */
    private void updateStateIfActive(long trackId, boolean withAdjustment) {
        PersonInfo track = personInfoManager.getPersonInfo();
        if (track.getId() == trackId) {
            playbackController.refresh(withAdjustment);
        }
    }

    /**
     * Keeps the stored event in line with a changed session; a track with no stored event is
     * skipped.
     */
    private void replaceTrack(TrackSession session) {
        SessionEvent entry = itemStore.findByTrackId(session.getTrackId());
        if (entry != null) {
            SessionEvent result = entry.withSession(session);
            itemStore.put(result);
        }
    }

    /**
     * Asks the track stream for the track; the answer is handled by the track subscription in
     * loadLiveSet.
     */
    private void cancelTrack(long trackId) {
        trackStream.requestTrack(trackId);
    }

    /**
     * The ending event goes into the store before the holder is emitted, so stateSubject observers
     * already find it there.
     */
    public void onLiveSetUpdate(EndedLiveSetHolder update) {
        itemStore.put(new EndingEvent(update.getLiveSet().getTimestamp()));

        stateSubject.onNext(update);
    }
}
