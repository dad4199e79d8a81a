package com.app.liveset;

import com.app.App;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.token.model.AccessToken;
import com.app.authorization.model.LoginRequest;
import com.app.authorization.model.LoginResponse;
import com.app.authorization.personinfo.model.PersonInfo;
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
import com.app.liveset.proposal.ProposeFlag;
import com.app.liveset.proposal.ProposeFlagAdapter;
import com.app.liveset.store.ItemStore;
import com.app.liveset.store.PlaybackController;
import com.app.liveset.store.TrackCache;
import com.app.livesets.model.ActiveLiveSet;
import com.app.tools.ContextPermissionChecker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertTrue;

/**
 * Joins an active live set with the objects ActiveLiveSetActivity builds in onCreate, from the
 * App's token store, person info and network state.
 */
public final class ActiveLiveSets {

  private ActiveLiveSets() {
  }

  /** Signs the demo account in on the stand-in server, as the sign-in screen leaves it. */
  public static void signIn() throws Exception {
    MainApi api = ServiceFactory.createMainApi(App.instance.getAnalyticsLogger());
    LoginResponse login = api.authenticatePerson(
        new LoginRequest("demo@example.com", "demo123", null), App.instance.getApiToken()).execute().body();
    App.instance.getTokenProvider().saveToken(
        new AccessToken(login.getAuth().getAccessToken(), login.getAuth().getRefreshToken()));
    App.instance.getPersonInfoStore().save(new PersonInfo(login.getPerson().getId(),
        "demo@example.com", "demo@example.com", "Demo", null));
  }

  public static LiveSetController chat(ActiveLiveSet liveSet) {
    TrackMessageAdapter adapter = new TrackMessageAdapter();
    ProposeFlagAdapter flagAdapter = new ProposeFlagAdapter();
    Gson gson = new GsonBuilder().registerTypeAdapter(ServiceMessage.class, adapter)
        .registerTypeAdapter(TextMessage.class, adapter).registerTypeAdapter(TrackVote.class, adapter)
        .registerTypeAdapter(TrackProposal.class, adapter)
        .registerTypeAdapter(ProposeFlag.class, flagAdapter).create();
    GsonSerializer serializer = new GsonSerializer(gson);
    ApiTrackLoader tracks = new ApiTrackLoader(
        ServiceFactory.createMainApi(App.instance.getAnalyticsLogger()), App.instance.getTokenProvider());
    return new LiveSetController(liveSet,
        new ChatUrlLoader(ServiceFactory.createLiveSetApi(App.instance.getAnalyticsLogger()),
            App.instance.getTokenProvider()),
        tracks,
        new ChatClient(new MessageParser(serializer,
            new GsonBuilder().registerTypeAdapter(ProposeFlag.class, flagAdapter).create()), serializer,
            new OkHttpClient.Builder().build()),
        new TrackCache(), new ItemStore(), new ChatViewModel(App.instance.getPersonInfoStore()),
        new TrackStream(tracks), new PlaybackController(), App.instance.getPersonInfoStore());
  }

  public static LiveSetInteractor state(LiveSetController chat) {
    return new LiveSetInteractor(chat, new ContextPermissionChecker(App.instance),
        App.instance.getNetworkState());
  }

  public static void await(Callable<Boolean> condition) {
    long end = System.currentTimeMillis() + 15000;
    try {
      while (!condition.call()) {
        assertTrue("timed out", System.currentTimeMillis() < end);
        Thread.sleep(20);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
      }
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }
}
