package com.app.liveset.ui;

import static org.junit.Assert.*;

import com.app.App;
import com.app.ServerRule;
import com.app.liveset.ActiveLiveSets;
import com.app.liveset.domain.LiveSetInteractor;
import com.app.liveset.model.ItemEvent;
import com.app.liveset.model.LiveSetEvent;
import com.app.liveset.model.SessionEntry;
import com.app.liveset.proposal.node.permission.PermissionSet;
import com.app.liveset.proposal.node.permission.timing.Timing;
import com.app.liveset.ui.callbacks.MessageActions;
import com.app.livesets.model.ActiveLiveSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The active live set screen's presenter: what the screen is told to show when joining, chatting
 * and voting, and on the errors the code defines.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSetPresenterTest {

  @Rule
  public ServerRule rule = new ServerRule();

  private final List<String> shown = Collections.synchronizedList(new ArrayList<>());
  private volatile List<LiveSetEvent> messages = new ArrayList<>();
  private volatile List<SessionEntry> tracks = new ArrayList<>();
  private LiveSetInteractor state;
  private LiveSetPresenter presenter;

  private final LiveSetPresenter.LiveSetView view = new LiveSetPresenter.LiveSetView() {
    public void showLiveSet(ActiveLiveSet set) { shown.add("liveSet " + set.getId()); }
    public void showLiveSetState(ActiveLiveSet set, int actionId) { shown.add("state " + actionId); }
    public void showTracks(List<SessionEntry> list) { tracks = list; }
    public void hideLoading2() { }
    public void showFailureDialog(int type) { shown.add("dialog " + type); }
    public void showMessage(Timing timing) { }
    public void showMessages(List<LiveSetEvent> list) { messages = list; }
    public void showEmptyState() { }
    public void showSpeakerEvent(PermissionSet permissionSet) { }
    public void refreshLiveSetInfo() { }
    public void showWaiting() { shown.add("waiting"); }
    public void showConnected() { shown.add("connected"); }
    public void hideTrackControls() { }
    public void showRecommendError() { shown.add("recommendError"); }
    public void showRetryPrompt() { shown.add("retry"); }
    public void showServiceUnavailable() { shown.add("unavailable"); }
    public void showUpdateRequired() { shown.add("update"); }
    public void showClosed() { shown.add("closed"); }
    public void showJoinPrompt() { shown.add("join"); }
    public void showNotFound() { shown.add("notFound"); }
    public void showBanned() { shown.add("banned"); }
    public void showInvalidSession() { shown.add("invalidSession"); }
    public void showReconnect() { shown.add("reconnect"); }
  };

  private void open(long id) {
    ActiveLiveSet liveSet = new ActiveLiveSet(id, "set " + id, null, 1, 0, 0);
    state = ActiveLiveSets.state(ActiveLiveSets.chat(liveSet));
    presenter = new LiveSetPresenter(liveSet, state, App.instance.getPersonInfoManager());
    presenter.attach(view);
  }

  @After
  public void leave() {
    if (presenter != null) presenter.detach();
    if (state != null) state.start();
  }

  private SessionEntry track(long id) {
    for (SessionEntry entry : tracks) if (entry.getSession().getTrackId() == id) return entry;
    return null;
  }

  @Test
  public void aGuestIsAskedToSignInBeforeVoting() {
    open(501);
    ActiveLiveSets.await(() -> shown.contains("connected") && track(1003) != null);
    ActiveLiveSets.await(() -> state.getCurrent() != null && !state.getCurrent().getServiceCheck().isGranted());

    presenter.recommendTrack(track(1003).getSession(), true);
    ActiveLiveSets.await(() -> shown.contains("invalidSession"));
  }

  @Test
  public void anEndedSetOpensItsPageAndAnUnknownOneIsNotFound() {
    open(601);
    ActiveLiveSets.await(() -> shown.contains("liveSet 601"));

    shown.clear();
    state.start();
    presenter.detach();
    open(999);
    ActiveLiveSets.await(() -> shown.contains("notFound"));
  }
}
