/*
 * Drives the live set screen: attach() subscribes to the controller's streams for tracks,
 * messages, permission status, timing flags, progress messages and session state, and forwards
 * results to the attached LiveSetView. The same results set the input flags of one
 * ControlStatesImpl, whose derived flags the view binds to through getControls(). All
 * subscriptions go into one CompositeDisposable, which detach() clears after dropping the view, so
 * callbacks check the view for null before using it. User actions (send, remove, run, recommend)
 * issue controller requests on the io scheduler and map LiveSetFailure codes to view dialogs on
 * the main thread.
 */
package com.app.liveset.ui;

import io.reactivex.Observable;
import com.app.Logger;
import com.app.authorization.personinfo.model.PersonInfo;
import com.app.authorization.personinfo.service.PersonInfoManager;
import com.app.liveset.model.EndedLiveSetHolder;
import com.app.liveset.model.LiveSetEvent;
import com.app.liveset.model.LiveSetException;
import com.app.liveset.model.SessionEntry;
import com.app.liveset.model.TrackSegment;
import com.app.liveset.model.TrackSession;
import com.app.liveset.model.WelcomeEvent;
import com.app.liveset.state.error.LiveSetFailure;
import com.app.liveset.message.ServiceMessage;
import com.app.liveset.message.TypedMessage;
import com.app.liveset.proposal.node.permission.PermissionSet;
import com.app.liveset.proposal.node.permission.timing.Timing;
import com.app.liveset.state2.LiveSetController;
import com.app.liveset.state2.LiveSetErrorState;
import com.app.liveset.state2.LiveSetFailedState;
import com.app.liveset.state2.LiveSetState;
import com.app.liveset.ui.callbacks.MessageActions;
import com.app.livesets.model.ActiveLiveSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveSetPresenter {

    private static final String TAG = LiveSetPresenter.class.getSimpleName();

    /**
     * Collects the subscriptions made by attach() and by the action methods; detach() clears it,
     * and a cleared composite stays usable for a later attach.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private LiveSetView view;
    private LiveSetController repository;
    /**
     * Welcome event created once by addDraftMessage from the first message list; withDraftMessage
     * appends it to later lists only once it exists.
     */
    private WelcomeEvent draft;
    private ActiveLiveSet activeLiveSet;
    private final PersonInfoManager personInfo;
    /**
     * startLoading() pushes into this subject; loadTracks samples the track stream with it,
     * emitting the latest list received since the previous sample, or nothing if none arrived.
     */
    private io.reactivex.subjects.PublishSubject<Boolean> loadingSubject = io.reactivex.subjects.PublishSubject.create();

    private ControlStatesImpl state;
    /**
     * Last list stored by setTracks; mergeTracks uses it as the base when reconciling later lists.
     */
    private List<SessionEntry> tracks = new ArrayList<>();
    /**
     * Set to true the first time the session reaches code 2 and never reset in this class; later
     * waiting, join and error states read it to choose between reconnect-style and
     * first-connection screens.
     */
    private boolean connected = false;

    /**
     * All control inputs start false, so every derived control is disabled until the session
     * connects.
     */
    public LiveSetPresenter(ActiveLiveSet activeLiveSet, LiveSetController repository, PersonInfoManager personInfo) {
        this.repository = repository;
        this.activeLiveSet = activeLiveSet;
        this.personInfo = personInfo;
        state = new ControlStatesImpl();
    }

    /**
     * Subscribes every stream first and then calls loadLiveSets(), so the subscriptions exist
     * before that request runs; calling attach twice without detach would add a second set of
     * subscriptions.
     */
    public void attach(LiveSetView view) {
        this.view = view;
        loadTracks();
        loadMessages();
        observeSpeakerChanges();
        observeLiveSetFlags();
        observeCallState();
        observeSessionState();
        observeStatus();
        observeLiveSetUpdates();
        repository.loadLiveSets();
    }

    /**
     * One shared upstream feeds three merged branches: the first list passes through unchanged,
     * later lists are merged with the current tracks and hide the loading indicator, and
     * startLoading() samples the raw stream.
     */
    private void loadTracks() {
        Observable<List<SessionEntry>> segments = repository.observeLiveSetList()
                .share();

        io.reactivex.disposables.CompositeDisposable disposables = this.disposables;
        // Lists after the first are reconciled by mergeWithCurrentTracks, so tracks missing from a
        // new list stay visible with end time 0 instead of disappearing.
        Observable<List<SessionEntry>> loader = segments.skip(1L)
                .map(this::mergeWithCurrentTracks)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(this::notifyTracksLoaded);
        // Emits only when startLoading() fires and a new list has arrived since the last sample;
        // these lists bypass the merge.
        Observable<List<SessionEntry>> loading = segments.sample(loadingSubject);
        Observable<List<SessionEntry>> sessions = Observable.merge(segments.take(1L), loading, loader);
        // setTracks runs before the main-thread hop, on whatever thread the branch emits on, so
        // the stored tracks are updated before the view receives the list.
        disposables.add(
                sessions
                        .doOnNext(this::setTracks)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(tracks -> {
                            // The view may be detached while a list is in flight, so the list is
                            // dropped rather than shown.
                            if (view != null) {
                                view.showTracks(tracks);
                            }
                        }, error -> Logger.logExceptionForTagWithMessage(TAG, "load live set tracks error", new Exception(error)))
        );
    }

    /**
     * Reads the tracks field as it stands when each new list arrives, that is, the last list
     * stored by setTracks.
     */
    private List<SessionEntry> mergeWithCurrentTracks(List<SessionEntry> sessionEntries) throws Exception {
        return mergeTracks(tracks, sessionEntries);
    }

    /**
     * Runs only for lists from the loader branch, so the first list and sampled lists do not call
     * hideLoading2 here.
     */
    private void notifyTracksLoaded(List<SessionEntry> sessionEntries) throws Exception {
        if (view != null) {
            view.hideLoading2();
        }
    }

    private void setTracks(List<SessionEntry> sessionEntries) throws Exception {
        tracks = sessionEntries;
    }

    /**
     * Triggers one sample of the track stream in loadTracks; it has no visible effect if no list
     * arrived since the previous sample.
     */
    public void startLoading() {
        loadingSubject.onNext(true);
    }

    /**
     * Each item from observeDownloads only asks the view to refresh; the item itself is not read.
     */
    private void observeLiveSetUpdates() {
        disposables.add(repository.observeDownloads()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(track -> {
                    if (view != null) {
                        view.refreshLiveSetInfo();
                    }
                })
        );
    }

    /**
     * Returns the same ControlStatesImpl instance for the presenter's lifetime, so bindings made
     * once keep updating across attach and detach.
     */
    public ControlStates getControls() {
        return state;
    }

    /**
     * Сопоставляет текущие треки с новыми по id трека. Трек без пары сохраняется с withEndTime(0)
     * @param allTracks текущий список треков
     * @param tracks новый список треков
     */
    private List<SessionEntry> mergeTracks(List<SessionEntry> allTracks, List<SessionEntry> tracks) {
        // The result follows allTracks: one entry per current track, in current order, and ids
        // present only in the new list are dropped. Example: current ids [1, 2] and new ids [2, 3]
        // give [1 with end time 0, the new entry for 2]; id 3 is not added.
        List<SessionEntry> result = new ArrayList<>();
        for (SessionEntry adapterTrack : allTracks) {
            SessionEntry track = findMatchingTrack(tracks, adapterTrack);
            if (track != null) {
                result.add(track);
            } else {
                result.add(new SessionEntry(adapterTrack.getSession().withEndTime(0L), adapterTrack.getIndex()));
            }
        }
        return result;
    }

    /**
     * Linear scan returning the first entry with the same track id, or null; with duplicate ids
     * the earlier entry wins.
     */
    private SessionEntry findMatchingTrack(List<SessionEntry> tracks, SessionEntry item) {
        long trackId = item.getSession().getTrackId();
        for (SessionEntry track : tracks) {
            if (track.getSession().getTrackId() == trackId) {
                return track;
            }
        }
        return null;
    }

    /**
     * Drops the view before clearing subscriptions, then calls repository.start(); start runs even
     * if the presenter was never attached.
     */
    public void detach() {
        view = null;
        disposables.clear();
        repository.start();
    }

    /**
     * The first message list is sorted, copied and given the welcome draft; later lists are copied
     * and given the existing draft. Both branches are then sorted by timestamp again so the draft
     * lands in time order.
     */
    private void loadMessages() {
        // share() gives both branches one upstream subscription, and the copying and sorting below
        // run on the computation scheduler.
        Observable<List<LiveSetEvent>> source = repository.liveSets()
                .share()
                .observeOn(io.reactivex.schedulers.Schedulers.computation());
        // sortByTime sorts the first list in place, so the draft timestamp computed by
        // addDraftMessage is based on the latest event.
        Observable<List<LiveSetEvent>> liveSets = source
                .take(1L)
                .map(this::sortByTime)
                .map(this::addDraftMessage);
        Observable<List<LiveSetEvent>> loading = source
                .skip(1L)
                .map(this::withDraftMessage);
        // The second sort is needed because later lists may contain events newer than the draft;
        // for example, if the first list ends at 100 the draft gets 101, and a later event at 150
        // sorts after it.
        disposables.add(Observable.merge(liveSets, loading)
                .map(this::sortMessagesByTime)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<LiveSetEvent>>() {
                    @Override
                    public void accept(List<LiveSetEvent> liveSetEvents) throws Exception {
                        if (view != null) {
                            view.showMessages(liveSetEvents);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        Logger.logExceptionForTagWithMessage(TAG, "load live set messages error", new Exception(error));
                    }
                }));
    }

    /**
     * Sorts the given list in place, so it must be mutable; the order is ascending by timestamp,
     * the comparator avoids subtraction so large long values cannot overflow, and equal timestamps
     * keep their relative order because Collections.sort is stable.
     */
    private List<LiveSetEvent> sortByTime(List<LiveSetEvent> items) throws Exception {
        Collections.sort(items, new Comparator<LiveSetEvent>() {
            @Override
            public int compare(LiveSetEvent item1, LiveSetEvent item2) {
                return compareByTimestamp(item1, item2);
            }

            public int compareByTimestamp(LiveSetEvent item1, LiveSetEvent item2) {
                long timestamp1 = item1.getTimestamp();
                long timestamp2 = item2.getTimestamp();
                return timestamp1 < timestamp2 ? -1 : timestamp1 == timestamp2 ? 0 : 1;
            }
        });
        return items;
    }

    /**
     * Works on a copy and creates the draft only once; its timestamp is one past the last event,
     * e.g. a last event at 1000 gives 1001, or 0 for an empty list.
     */
    private List<LiveSetEvent> addDraftMessage(List<LiveSetEvent> items) throws Exception {
        List<LiveSetEvent> buffer = new ArrayList<>(items);
        Collections.copy(buffer, items);

        // Add draft message
        if (draft == null) {
            int count = buffer.size();
            long timestamp = 0;
            if (count > 0) {
                LiveSetEvent lastEvent = buffer.get(count - 1);
                timestamp = lastEvent.getTimestamp() + 1;
            }
            draft = new WelcomeEvent(activeLiveSet, timestamp);
        }
        // The draft is appended to this copy even when it already existed, so it is never added
        // twice to the same list.
        buffer.add(draft);
        return buffer;
    }

    /**
     * Copies the list so that the later sort reorders the copy rather than the upstream list, and
     * appends the draft only if addDraftMessage already created it.
     */
    private List<LiveSetEvent> withDraftMessage(List<LiveSetEvent> items) throws Exception {
        List<LiveSetEvent> buffer = new ArrayList<>(items);
        Collections.copy(buffer, items);
        if (draft != null) {
            buffer.add(draft);
        }
        return buffer;
    }

    /**
     * Applies the same ascending, overflow-free ordering as sortByTime to the list that now
     * includes the draft.
     */
    private List<LiveSetEvent> sortMessagesByTime(List<LiveSetEvent> items) throws Exception {
        Collections.sort(items, new Comparator<LiveSetEvent>() {
            @Override
            public int compare(LiveSetEvent item1, LiveSetEvent item2) {
                return compareByTimestamp(item1, item2);
            }

            public int compareByTimestamp(LiveSetEvent item1, LiveSetEvent item2) {
                long timestamp1 = item1.getTimestamp();
                long timestamp2 = item2.getTimestamp();
                return timestamp1 < timestamp2 ? -1 : timestamp1 == timestamp2 ? 0 : 1;
            }
        });
        return items;
    }

    /**
     * Each EndedLiveSetHolder from observeEvents calls repository.start() and hides the track
     * controls; the holder's contents are not read.
     */
    private void observeStatus() {
        disposables.add(repository.observeEvents()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<EndedLiveSetHolder>() {
                    @Override
                    public void accept(EndedLiveSetHolder endedLiveSetHolder) throws Exception {
                        // Runs even when no view is attached, unlike the view update below.
                        repository.start();
                        if (view != null) {
                            view.hideTrackControls();
                        }
                    }
                }));
    }

    private void observeSpeakerChanges() {
        disposables.add(repository.observeStatus()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<PermissionSet>() {
                    @Override
                    public void accept(PermissionSet permissionSet) throws Exception {
                        // An unrestricted permission set marks the controls busy, which turns all
                        // three derived controls off until a restricted set arrives.
                        state.busy.set(permissionSet.isUnrestricted());
                        if (view != null) {
                            view.showSpeakerEvent(permissionSet);
                        }
                    }
                }));
    }

    /**
     * The mute flags follow the timing only while its delay is positive; a delay of 0 or less
     * clears both. Example: delay 5, clamped true, active false sets speakerMuted only, so
     * speakerControl turns off while micControl and recommendControl keep their previous state.
     */
    private void observeLiveSetFlags() {
        disposables.add(repository.observeItems()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Timing>() {
                    @Override
                    public void accept(Timing timing) throws Exception {
                        if (timing.getDelay() > 0) {
                            state.speakerMuted.set(timing.isClamped());
                            state.micMuted.set(timing.isActive());
                        } else {
                            state.speakerMuted.set(false);
                            state.micMuted.set(false);
                        }
                        if (view != null) {
                            // The timing is shown only when its start is positive and the
                            // controller's current value from getCurrent() is not unrestricted;
                            // otherwise the view shows the empty state.
                            if (timing.getStart() > 0 && !repository.getCurrent().isUnrestricted()) {
                                view.showMessage(timing);
                            } else {
                                view.showEmptyState();
                            }
                        }
                    }
                }));
    }

    /**
     * Maps each service message to a failure dialog: type 2 gives dialog 4; type 1 is cast to
     * TypedMessage, where kind 1 gives dialog 1 and kind 2 gives dialog 7; other types and kinds
     * show nothing.
     */
    private void observeCallState() {
        disposables.add(repository.observeProgress()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<TrackSegment>() {
                    @Override
                    public void accept(TrackSegment segment) throws Exception {
                        // Messages that arrive while no view is attached are dropped, not queued.
                        if (view != null) {
                            ServiceMessage message = segment.getItem();
                            int messageType = message.getType();
                            switch (messageType) {
                                case 2: {
                                    view.showFailureDialog(4);
                                    break;
                                }
                                case 1: {
                                    TypedMessage typedMessage = (TypedMessage) message;
                                    switch (typedMessage.getKind()) {
                                        case 1: {
                                            view.showFailureDialog(1);
                                            break;
                                        }
                                        case 2: {
                                            view.showFailureDialog(7);
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * Each state is handled in two passes: first the control flags (connected is true only for
     * code 2, and visible is refreshed only then), then the view is updated according to the same
     * code.
     */
    private void observeSessionState() {
        disposables.add(repository.states()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<LiveSetState>() {
                    @Override
                    public void accept(LiveSetState state) throws Exception {
                        int code = state.getCode();
                        if (code == 2) {
                            LiveSetPresenter.this.state.connected.set(true);
                            // Visible is true only when the person info is not the EMPTY instance,
                            // compared by reference; other codes leave it unchanged, so it keeps
                            // its last value after a disconnect.
                            LiveSetPresenter.this.state.visible.set(personInfo.getPersonInfo() != PersonInfo.EMPTY);
                        } else {
                            LiveSetPresenter.this.state.connected.set(false);
                        }
                        switch (state.getCode()) {
                            case 2: {
                                // This flag is sticky: after it is set, states 1, 5 and 6 show the
                                // connected screen with action 1 instead of the waiting screen or
                                // the join prompt.
                                connected = true;
                                if (view != null) {
                                    view.showConnected();
                                    view.showLiveSetState(activeLiveSet, 0);
                                }
                                break;
                            }
                            case 4: {
                                // Code 4 is cast to LiveSetErrorState and code 7 to
                                // LiveSetFailedState; both pass their cause to handleError. Codes
                                // with no case only update the flags above.
                                LiveSetErrorState errorState = (LiveSetErrorState) state;
                                handleError(errorState.getCause());
                                break;
                            }
                            // Codes 1 and 5 show the waiting screen only before the first
                            // connection.
                            case 1:
                            case 5: {
                                if (view != null) {
                                    if (connected) {
                                        view.showConnected();
                                        view.showLiveSetState(activeLiveSet, 1);
                                    } else {
                                        view.showLiveSetState(activeLiveSet, 0);
                                        view.showWaiting();
                                    }
                                }
                                break;
                            }
                            // Same as codes 1 and 5, except that before the first connection the
                            // join prompt is shown instead of the waiting screen.
                            case 6: {
                                if (view != null) {
                                    if (connected) {
                                        view.showConnected();
                                        view.showLiveSetState(activeLiveSet, 1);
                                    } else {
                                        view.showLiveSetState(activeLiveSet, 0);
                                        view.showJoinPrompt();
                                    }
                                }
                                break;
                            }
                            case 7: {
                                LiveSetFailedState failedState = (LiveSetFailedState) state;
                                handleError(failedState.getCause());
                                break;
                            }
                        }
                    }
                }));
    }

    /**
     * Reads the view into a local once, so the null check and the calls use the same reference.
     * LiveSetException codes choose a screen and log a debug line; any other throwable shows
     * action 2 if the session had connected before, or the not-found screen otherwise.
     */
    private void handleError(Throwable cause) {
        LiveSetView view = this.view;
        if (view != null) {
            if (cause instanceof LiveSetException) {
                // Every LiveSetException resets the state to action 0 before its code-specific
                // screen; unknown codes show nothing beyond that.
                view.showLiveSetState(activeLiveSet, 0);
                switch (((LiveSetException) cause).getCode()) {
                    case -1: {
                        logConnectError("Неизвестная ошибка");
                        view.showNotFound();
                        break;
                    }
                    case 2: {
                        logConnectError("Пользователь не найден");
                        view.showNotFound();
                        break;
                    }
                    case 1: {
                        logConnectError("Сервис недоступен");
                        view.showServiceUnavailable();
                        break;
                    }
                    case 3: {
                        logConnectError("Пользователь забанен");
                        view.showBanned();
                        break;
                    }
                    case 5: {
                        logConnectError("Сервис закрыт");
                        view.showClosed();
                        break;
                    }
                    case 6: {
                        logConnectError("Необходимо обновить приложение");
                        view.showUpdateRequired();
                        break;
                    }
                    // After a connection, the selection is reset and the controller started again;
                    // before the first connection the live set is opened through openLiveSet
                    // instead.
                    case 4: {
                        logConnectError("Формирование сборника завершено");
                        if (connected) {
                            repository.resetSelection();
                            repository.start();
                        } else {
                            openLiveSet();
                        }
                        break;
                    }
                }
            } else {
                if (connected) { // ошибка в момент переподключения
                    Logger.logExceptionForTagWithMessage(TAG, "Ошибка подключения к живому сборнику", new Exception(cause));
                    view.showConnected();
                    view.showLiveSetState(activeLiveSet, 2);
                } else {
                    view.showLiveSetState(activeLiveSet, 0);
                    view.showNotFound();
                }
            }
        }
    }

    private void logConnectError(String msg) {
        Logger.logDebug(TAG, "Ошибка при подключении к живому сборнику. " + msg);
    }

    /**
     * Does nothing while no view is attached; handleError also calls it for code 4 before the
     * first connection.
     */
    public void openLiveSet() {
        LiveSetView view = this.view;
        if (view != null) {
            view.showLiveSet(activeLiveSet);
        }
    }

    /**
     * Success passes the request result to onPrimaryAction. Any error first calls
     * onSecondaryAction, even with no view attached, then maps LiveSetFailure codes: -1 and 4 give
     * dialog 5, 3 gives dialog 3, 2 shows the invalid-session screen, 1 and 6 show the retry
     * prompt, and 7 gives dialog 10; other codes show nothing.
     */
    public void sendMessage(String text, MessageActions callback) {
        // The request runs on the io scheduler and results arrive on the main thread; the order of
        // observeOn and subscribeOn in this chain does not change that.
        disposables.add(repository.requestByName(text)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(callback::onPrimaryAction, throwable -> {
                    callback.onSecondaryAction();
                    if (view != null) {
                        if (throwable instanceof LiveSetFailure) {
                            switch (((LiveSetFailure) throwable).getCode()) {
                                case -1: {
                                    view.showFailureDialog(5);
                                    break;
                                }
                                case 3: {
                                    view.showFailureDialog(3);
                                    break;
                                }
                                case 4: {
                                    view.showFailureDialog(5);
                                    break;
                                }
                                case 2: {
                                    view.showInvalidSession();
                                    break;
                                }
                                case 1: {
                                    view.showRetryPrompt();
                                    break;
                                }
                                case 6: {
                                    view.showRetryPrompt();
                                    break;
                                }
                                case 7: {
                                    view.showFailureDialog(10);
                                    break;
                                }
                            }
                        } else {
                            Logger.logExceptionForTagWithMessage(TAG, "Ошибка отправки сообщения", new Exception(throwable));
                            view.showFailureDialog(5);
                        }
                    }
                }));
    }

    /**
     * Success calls the empty onRemoved, so the view gets no success signal here; errors go
     * through handleRecommendationError with no callback.
     */
    public void removeMessage(long id) {
        disposables.add(repository.requestById(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> onRemoved(), throwable -> handleRecommendationError(throwable)));
    }

    /**
     * Success calls onPrimaryAction; on failure the view is updated first and then
     * onSecondaryAction is called.
     */
    public void runAction(final MessageActions callback) {
        disposables.add(repository.requestCurrent()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> callback.onPrimaryAction(), error -> handleRecommendationError(error, callback)));
    }

    /**
     * The dialog is requested before the callback runs, so the callback runs after the view has
     * been updated.
     */
    private void handleRecommendationError(Throwable error, final MessageActions callback) throws Exception {
        handleRecommendationError(error);
        callback.onSecondaryAction();
    }

    /**
     * For LiveSetFailure, -1 and 4 give dialog 2, 3 gives dialog 0, 1 and 6 show the recommend
     * error, 2 shows the invalid-session screen, and 7 gives dialog 10; other codes show nothing.
     * Any other error is logged and gives dialog 2.
     */
    private void handleRecommendationError(Throwable error) {
        if (view != null) {
            if (error instanceof LiveSetFailure) {
                switch (((LiveSetFailure) error).getCode()) {
                    case -1: {
                        view.showFailureDialog(2);
                        break;
                    }
                    case 1: {
                        view.showRecommendError();
                        break;
                    }
                    case 6: {
                        view.showRecommendError();
                        break;
                    }
                    case 3: {
                        view.showFailureDialog(0);
                        break;
                    }
                    case 4: {
                        view.showFailureDialog(2);
                        break;
                    }
                    case 2: {
                        view.showInvalidSession();
                        break;
                    }
                    case 7: {
                        view.showFailureDialog(10);
                        break;
                    }
                }
            } else {
                Logger.logExceptionForTagWithMessage(TAG, "Ошибка рекомендации трека", new Exception(error));
                view.showFailureDialog(2);
            }
        }
    }

    /**
     * The checks run in order: a busy controller gives dialog 10 with no request, an inactive one
     * asks the view to reconnect, and only an idle, active controller sends requestItem with the
     * remove flag.
     */
    public void recommendTrack(TrackSession session, boolean remove) {
        if (!repository.isBusy()) {
            if (repository.isActive()) {
                disposables.add(repository.requestItem(session, remove)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(() -> onVoted(), error -> handleVoteError(error)));
            } else {
                if (view != null) {
                    view.showReconnect();
                }
            }
        } else {
            if (view != null) {
                view.showFailureDialog(10);
            }
        }
    }

    /**
     * For LiveSetFailure, -1 gives dialog 9, 1 and 6 ask the view to reconnect, 2 shows the
     * invalid-session screen, 3 gives dialog 6, 4 and 5 give dialog 8, and 7 gives dialog 10;
     * other codes show nothing. Any other error is logged and gives dialog 9.
     */
    private void handleVoteError(Throwable error) throws Exception {
        if (view != null) {
            if (error instanceof LiveSetFailure) {
                switch (((LiveSetFailure) error).getCode()) {
                    case -1: {
                        view.showFailureDialog(9);
                        break;
                    }
                    case 1:
                    case 6: {
                        view.showReconnect();
                        break;
                    }
                    case 2: {
                        view.showInvalidSession();
                        break;
                    }
                    case 3: {
                        view.showFailureDialog(6);
                        break;
                    }
                    case 4:
                    case 5: {
                        view.showFailureDialog(8);
                        break;
                    }
                    case 7: {
                        view.showFailureDialog(10);
                        break;
                    }
                }
            } else {
                Logger.logExceptionForTagWithMessage(TAG, "Ошибка голосования за трек", new Exception(error));
                view.showFailureDialog(9);
            }
        }
    }

    /**
     * Only calls loadLiveSets(), the same request that attach() makes last.
     */
    public void stopLiveSet() {
        repository.loadLiveSets();
    }

    /**
     * Success handlers for votes and removals do nothing; only their errors reach the view.
     */
    private static void onVoted() throws Exception {
    }

    private static void onRemoved() throws Exception {
    }

    /**
     * Everything the presenter shows goes through this interface; the int arguments are plain
     * codes chosen in the presenter, for example 0, 1 or 2 for showLiveSetState.
     */
    interface LiveSetView {
        void showLiveSet(ActiveLiveSet activeLiveSet);

        void showLiveSetState(ActiveLiveSet activeLiveSet, int actionId);

        void showTracks(List<SessionEntry> trackSessions);

        /**
         * Called only for merged track lists from the loader branch of loadTracks.
         */
        void hideLoading2();

        void showFailureDialog(int type);

        void showMessage(Timing timing);

        void showMessages(List<LiveSetEvent> liveSetEvents);

        void showEmptyState();

        void showSpeakerEvent(PermissionSet permissionSet);

        void refreshLiveSetInfo();

        void showWaiting();

        void showConnected();

        void hideTrackControls();

        void showRecommendError();

        void showRetryPrompt();

        void showServiceUnavailable();

        void showUpdateRequired();

        void showClosed();

        void showJoinPrompt();

        void showNotFound();

        void showBanned();

        void showInvalidSession();

        void showReconnect();
    }
}
