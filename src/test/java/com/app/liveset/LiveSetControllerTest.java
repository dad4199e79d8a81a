package com.app.liveset;

import static org.junit.Assert.*;

import com.app.App;
import com.app.ServerRule;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.token.model.AccessToken;
import com.app.authorization.model.LoginRequest;
import com.app.authorization.model.LoginResponse;
import com.app.authorization.personinfo.model.PersonInfo;
import com.app.authorization.personinfo.storage.PersonInfoCache;
import com.app.liveset.chat.ChatViewModel;
import com.app.liveset.chat.LiveSetController;
import com.app.liveset.chat.transport.ChatClient;
import com.app.liveset.chat.transport.GsonSerializer;
import com.app.liveset.chat.transport.MessageParser;
import com.app.liveset.domain.LiveSetInteractor;
import com.app.liveset.feed.ApiTrackLoader;
import com.app.liveset.feed.ChatUrlLoader;
import com.app.liveset.feed.TrackStream;
import com.app.liveset.message.ServiceMessage;
import com.app.liveset.message.TextMessage;
import com.app.liveset.message.TrackMessageAdapter;
import com.app.liveset.message.TrackProposal;
import com.app.liveset.message.TrackVote;
import com.app.liveset.model.ItemEvent;
import com.app.liveset.model.LiveSetEvent;
import com.app.liveset.model.LiveSetException;
import com.app.liveset.model.SessionEntry;
import com.app.liveset.model.TrackSession;
import com.app.liveset.proposal.ProposeFlag;
import com.app.liveset.proposal.ProposeFlagAdapter;
import com.app.liveset.proposal.node.permission.ParsedPermissions;
import com.app.liveset.state.error.LiveSetFailure;
import com.app.liveset.state2.LiveSetState;
import com.app.liveset.store.ItemStore;
import com.app.liveset.store.PlaybackController;
import com.app.liveset.store.TrackCache;
import com.app.livesets.model.ActiveLiveSet;
import com.app.tools.ContextPermissionChecker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import okhttp3.OkHttpClient;

/**
 * The active live set against the stand-in chat: joining, messages, votes and proposals, and the
 * checks the state controller makes before sending.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSetControllerTest {

  @Rule
  public ServerRule rule = new ServerRule();

  private LiveSetController chat;
  private LiveSetInteractor state;

  @After
  public void leave() {
    if (state != null) state.start();
  }

  private void signIn() throws Exception {
    ActiveLiveSets.signIn();
  }

  private void join(long liveSetId) {
    chat = ActiveLiveSets.chat(new ActiveLiveSet(liveSetId, "set", null, 1, 0, 0));
    state = ActiveLiveSets.state(chat);
    state.loadLiveSets();
    // The connection's permissions arrive through the chat just after the set is reported loaded.
    await(() -> state.isActive() && state.getCurrent() instanceof ParsedPermissions);
  }

  private static void await(Callable<Boolean> condition) {
    ActiveLiveSets.await(condition);
  }

  private int failureOf(io.reactivex.Completable request) {
    Throwable error = request.blockingGet();
    return error == null ? 0 : ((LiveSetFailure) error).getCode();
  }

  private List<LiveSetEvent> messages() {
    return state.liveSets().timeout(5, TimeUnit.SECONDS).blockingFirst();
  }

  private SessionEntry track(long trackId) {
    for (SessionEntry entry : state.observeLiveSetList().timeout(5, TimeUnit.SECONDS).blockingFirst()) {
      if (entry.getSession().getTrackId() == trackId) return entry;
    }
    return null;
  }

  @Test
  public void aSignedInListenerChatsVotesAndProposes() throws Exception {
    signIn();
    join(501);

    // The slow mode may still run from an earlier message of this account: the message is sent
    // again until the chat shows it.
    await(() -> {
      if (failureOf(state.requestByName("hello all")) != 0) return false;
      for (int i = 0; i < 100; i++) {
        for (LiveSetEvent event : messages()) {
          if (event instanceof ItemEvent && "hello all".equals(((ItemEvent) event).getName())) return true;
        }
        Thread.sleep(30);
      }
      return false;
    });

    // Votes wait for the slow mode the message started; a vote is sent until the count shows it.
    TrackSession before = track(1005).getSession();
    await(() -> {
      if (failureOf(state.requestItem(before, true)) != 0) return false;
      for (int i = 0; i < 100; i++) {
        if (track(1005).getSession().getInfo().getStart() == before.getInfo().getStart() + 1) return true;
        Thread.sleep(30);
      }
      return false;
    });
    assertNotNull(track(1005).getSession().getInfo().getAdjustment());

    // Proposals share the service slow mode with votes.
    await(() -> {
      if (failureOf(state.requestById(1011)) != 0) return false;
      for (int i = 0; i < 100; i++) {
        if (track(1011) != null) return true;
        Thread.sleep(30);
      }
      return false;
    });
    assertTrue(track(1011).getSession().isEnabled());
  }

  @Test
  public void aGuestMayReadButNotSend() {
    join(502);

    assertNotNull(track(1007));
    assertEquals(2, failureOf(state.requestByName("hi")));
    assertEquals(2, failureOf(state.requestById(1001)));
  }

  @Test
  public void leavingStopsTheSetAndRefusesRequests() {
    join(502);
    state.start();

    assertEquals(3, state.states().blockingFirst().getCode());
    assertEquals(6, failureOf(state.requestCurrent()));
  }

  @Test
  public void anEndedOrUnknownSetHasNoChat() {
    ChatUrlLoader loader = new ChatUrlLoader(
        ServiceFactory.createLiveSetApi(App.instance.getAnalyticsLogger()), App.instance.getTokenProvider());

    assertEquals(4, chatFailure(loader.fetchChatUrl(601)));
    assertEquals(2, chatFailure(loader.fetchChatUrl(999)));
  }

  private static int chatFailure(Single<String> url) {
    try {
      url.blockingGet();
      return 0;
    } catch (LiveSetException e) {
      return e.getCode();
    }
  }
}
