/*
 * Screen for an active live set: a two-page ViewPager with tabs (page 0 a ChatFragment, page 1 an
 * ActiveLiveSetTracksFragment), a problem overlay, a swipe-refresh layout and a toolbar menu.
 * onCreate builds the whole chain by hand: API loaders, Gson with message and ProposeFlag
 * adapters, a ChatClient on an OkHttpClient, stores, then LiveSetController, LiveSetInteractor and
 * LiveSetPresenter, and finally a component injects the preview player presenter. The presenter
 * drives the screen through LiveSetView callbacks that forward data to the cached page fragments
 * and switch overlay, toolbar and menu state, while PreviewPlayer.View callbacks manage the
 * preview dialog. Both presenters are attached in onStart and detached in onStop, where the
 * pending progress animation is also cleared.
 */
package com.app.liveset.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.app.App;
import com.app.Tools;
import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.provider.module.ProviderModule;
import com.app.analytics2.StringCache;
import com.app.api.client.LiveSetApi;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.token.TokenStore;
import com.app.authorization.personinfo.service.PersonInfoManager;
import com.app.authorization.personinfo.storage.PersonInfoCache;
import com.app.authorization.ui.AuthorizationActivity;
import com.app.constraints.RejectDialogPresenter;
import com.app.constraints.TrackListener;
import com.app.di.providers.ContextHolder;
import com.app.custom.liveset.LiveSetProblemView;
import com.app.ui.error.ErrorDialogs;
import com.app.liveset.chat.ChatViewModel;
import com.app.liveset.chat.LiveSetController;
import com.app.liveset.feed.ApiTrackLoader;
import com.app.liveset.feed.ChatUrlLoader;
import com.app.liveset.feed.TrackStream;
import com.app.liveset.store.ItemStore;
import com.app.liveset.store.PlaybackController;
import com.app.liveset.store.TrackCache;
import com.app.liveset.chat.transport.ChatClient;
import com.app.liveset.chat.transport.GsonSerializer;
import com.app.liveset.chat.transport.MessageParser;
import com.app.liveset.proposal.ProposeFlag;
import com.app.liveset.proposal.ProposeFlagAdapter;
import com.app.liveset.proposal.node.permission.timing.Timing;
import com.app.liveset.proposal.node.permission.PermissionSet;
import com.app.liveset.message.ServiceMessage;
import com.app.liveset.message.TextMessage;
import com.app.liveset.message.TrackMessageAdapter;
import com.app.liveset.message.TrackProposal;
import com.app.liveset.message.TrackVote;
import com.app.liveset.di.LiveSetComponentImpl;
import com.app.liveset.domain.LiveSetInteractor;
import com.app.liveset.model.LiveSetEvent;
import com.app.liveset.model.SessionEntry;
import com.app.liveset.model.TrackSession;
import com.app.liveset.ui.chat.ChatFragment;
import com.app.liveset.ui.callbacks.MessageActions;
import com.app.liveset.ui.votes.ActiveLiveSetTracksFragment;
import com.app.livesets.model.ActiveLiveSet;
import com.app.livesets.presentation.PublishedLiveSetTracksActivity;
import com.app.network.state.NetworkState;
import com.app.player.injection.PlayerModule;
import com.app.player.preview.PreviewPlayer;
import com.app.player.preview.PreviewPlayerDialog;
import com.app.player.preview.PreviewPlayerPresenter;
import com.app.services.module.DownloaderModule;
import com.app.tools.ContextPermissionChecker;
import com.app.ui.activity.BaseFragmentActivity;
import com.app.ui.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rumuz.app.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ActiveLiveSetActivity extends BaseFragmentActivity
    implements LiveSetPresenter.LiveSetView, PreviewPlayer.View {

  public static final String TAG = ActiveLiveSetActivity.class.getSimpleName();

  /**
   * Values of currentState as passed to showLiveSetState; they choose the menu items in
   * onPrepareOptionsMenu and the toolbar texts. The ints given to ViewState in showConnected,
   * showSetsToolbar and showWaiting are a separate code passed to ViewState, not these constants.
   */
  private static final int LIVE_SET_CONNECTED = 0;
  private static final int LIVE_SET_WAITING = 1;
  private static final int LIVE_SET_ERROR = 2;

  private Toolbar toolbar;
  private TabLayout tabLayout;
  private ViewPager viewPager;
  private SwipeRefreshLayout refreshLayout;

  /**
   * Overlay for problem states (ended, closed, banned, not found and so on); hidden at creation
   * and hidden again whenever tracks or messages arrive.
   */
  private LiveSetProblemView problemView;

  private com.app.liveset.ui.LiveSetPagerAdapter pagerAdapter;
  private LiveSetPresenter presenter;
  /**
   * Filled by setPlayerPresenter during the inject call at the end of onCreate; onStart and
   * onDestroy dereference it, so injection must have run first.
   */
  private PreviewPlayer.Presenter playerPresenter;

  private EventLogger analytics;
  private PreviewPlayerDialog playerDialog;
  private TrackListener<Track> trackPresenter;

  /**
   * Called by ActiveLiveSetActivity_MembersInjector.injectMembers with the provider's instance.
   */
  public void setPlayerPresenter(PreviewPlayerPresenter playerPresenter) {
    this.playerPresenter = playerPresenter;
  }

  /**
   * Only page selection matters here: switching tabs hides the soft keyboard so it does not stay
   * open over the other page. Registered in onStart and removed in onStop.
   */
  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override public void onPageSelected(int position) {
      hideKeyboard();
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
  };

  /**
   * Starts as connected, so both the refresh and progress menu items are hidden until the
   * presenter reports another state.
   */
  private int currentState = LIVE_SET_CONNECTED;
  /**
   * Holds at most the one progress animation started by hideLoading2; its size doubles as the
   * "animation running" check there.
   */
  private io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.acitivty_active_live_set);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    viewPager = (ViewPager) findViewById(R.id.pager);

    FragmentManager fragmentManager = getSupportFragmentManager();

    // The adapter caches the fragments it creates; getChatFragment and getSetsFragment read that
    // cache by position and return null until the pager has built the page.
    pagerAdapter = new LiveSetPagerAdapter(fragmentManager);
    viewPager.setAdapter(pagerAdapter);

    tabLayout = (TabLayout) findViewById(R.id.tab_layout);
    // Tab labels come from the adapter's getPageTitle.
    tabLayout.setupWithViewPager(viewPager);

    problemView = (LiveSetProblemView) findViewById(R.id.live_set_connection_problem_view);
    problemView.setVisibility(View.GONE);

    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

    // Reads the theme attribute swipeRefreshColor, falling back to black when the theme does not
    // define it; recycle returns the TypedArray to the framework pool and must follow the last
    // read.
    TypedArray ta = obtainStyledAttributes(new int[] { R.attr.swipeRefreshColor });
    int swipeRefreshColorRes = ta.getResourceId(0, android.R.color.black);
    ta.recycle();

    refreshLayout.setColorSchemeResources(swipeRefreshColorRes);
    // Pull-to-refresh does the same as the refresh menu item: it asks the presenter to stop the
    // live set. applyViewState enables the layout only when the view state is refreshing.
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        presenter.stopLiveSet();
      }
    });

    // The live set passed by the caller under "extra_active_liveset"; its name sets the toolbar,
    // and it is handed to the controller and presenter below, so the extra is required.
    ActiveLiveSet liveSet = getIntent().getParcelableExtra("extra_active_liveset");

    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      // Same title and subtitle that showLiveSetState sets for the connected state.
      actionBar.setTitle(liveSet.getName());
      actionBar.setSubtitle(R.string.title_activity_live_sets);
    }

    analytics = App.instance.getEventLogger();

    PersonInfoCache personInfoCache = App.instance.getPersonInfoStore();
    TokenStore tokenStore = App.instance.getTokenProvider();
    LiveSetApi liveSetService = ServiceFactory.createLiveSetApi(App.instance.getAnalyticsLogger());
    TokenStore tokenProvider = App.instance.getTokenProvider();
    ChatUrlLoader chatUrlLoader = new ChatUrlLoader(liveSetService, tokenProvider);
    MainApi apiService = ServiceFactory.createMainApi(App.instance.getAnalyticsLogger());
    ApiTrackLoader apiTrackLoader = new ApiTrackLoader(apiService, tokenStore);

    // Gson for chat traffic: one TrackMessageAdapter instance serves the four message types, and
    // the ProposeFlag adapter handles flag values.
    GsonBuilder builder = new GsonBuilder();

    TrackMessageAdapter messageAdapter = new TrackMessageAdapter();
    ProposeFlagAdapter proposeFlagAdapter = new ProposeFlagAdapter();

    builder.registerTypeAdapter(ServiceMessage.class, messageAdapter);
    builder.registerTypeAdapter(TextMessage.class, messageAdapter);
    builder.registerTypeAdapter(TrackVote.class, messageAdapter);
    builder.registerTypeAdapter(TrackProposal.class, messageAdapter);

    builder.registerTypeAdapter(ProposeFlag.class, proposeFlagAdapter);

    Gson gson = builder.create();

    GsonSerializer gsonSerializer = new GsonSerializer(gson);

    // A second Gson that knows only the ProposeFlag adapter; MessageParser receives both this and
    // the serializer built on the full Gson.
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.registerTypeAdapter(ProposeFlag.class, proposeFlagAdapter);

    Gson gsonBool = gsonBuilder.create();

    MessageParser messageParser = new MessageParser(gsonSerializer, gsonBool);
    // OkHttp sends a ping every 20 seconds on long-lived connections it opens (web sockets,
    // HTTP/2), so a dead link is noticed instead of hanging silently.
    OkHttpClient okHttpClient = new OkHttpClient.Builder().pingInterval(20, TimeUnit.SECONDS).build();
    ChatClient chatClient = new ChatClient(messageParser, gsonSerializer, okHttpClient);
    TrackCache trackCache = new TrackCache();
    ItemStore itemStore = new ItemStore();
    ChatViewModel chatViewModel = new ChatViewModel(personInfoCache);
    TrackStream trackStream = new TrackStream(apiTrackLoader);
    PlaybackController playbackController = new PlaybackController();

    PersonInfoCache personInfoStore = App.instance.getPersonInfoStore();

    // The controller gathers every loader, client, cache and store built above around this one
    // live set.
    LiveSetController chatController =
        new LiveSetController(liveSet, chatUrlLoader, apiTrackLoader, chatClient, trackCache,
            itemStore, chatViewModel, trackStream, playbackController, personInfoStore);

    ContextPermissionChecker contextPermissionChecker = new ContextPermissionChecker(this);

    NetworkState networkState = App.instance.getNetworkState();

    // The interactor wraps the controller with a runtime permission checker bound to this activity
    // and the app's network state.
    LiveSetInteractor stateController =
        new LiveSetInteractor(chatController, contextPermissionChecker, networkState);

    PersonInfoManager personInfoManager = App.instance.getPersonInfoManager();
    // Receives the view only in onStart through attach, so no callbacks reach the activity before
    // then.
    presenter = new LiveSetPresenter(liveSet, stateController, personInfoManager);

    FragmentManager trackFragmentManager = getSupportFragmentManager();
    // Used by showLink to present the reject dialog for a track.
    trackPresenter = new RejectDialogPresenter(trackFragmentManager);


    // Builds the component from its modules and injects this activity, which sets playerPresenter
    // through setPlayerPresenter; this must stay in onCreate because onStart uses playerPresenter
    // right away.
    LiveSetComponentImpl.builder()
        .setNetworkModule(new ContextHolder(getApplicationContext()))
        .setServiceModule(new DownloaderModule("ls-preview"))
        .setRepositoryModule(new ProviderModule(getApplicationContext()))
        .setPlayerDataModule(new PlayerModule(App.instance.getConstraints(), App.instance.getAdsComponent()))
        .build()
        .inject(this);
  }

  @Override protected void onStart() {
    super.onStart();

    // Attach and detach are paired across onStart and onStop, so presenter callbacks arrive only
    // while the screen is visible.
    presenter.attach(this);
    playerPresenter.attachView(this);
    viewPager.addOnPageChangeListener(pageChangeListener);
  }

  @Override protected void onStop() {
    super.onStop();

    presenter.detach();
    playerPresenter.onDetachView();

    // Disposes any running progress animation so refreshSet cannot fire after stop, and empties
    // the container so hideLoading2 can start a new one later.
    subscriptions.clear();

    viewPager.removeOnPageChangeListener(pageChangeListener);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Pauses preview playback when the screen is destroyed.
    playerPresenter.onPauseClicked();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The keyboard is hidden before navigating back so it does not remain over the previous
      // screen.
      case android.R.id.home:
        Tools.hideKeyboard(this);
        onBackPressed();

        return true;
      // This item is visible only in the error state, see onPrepareOptionsMenu.
      case R.id.refresh:

        presenter.stopLiveSet();

        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.live_set_active_menu, menu);

    // The progress item shows a progress layout as its action view; onPrepareOptionsMenu shows it
    // only while waiting.
    final MenuItem menuItem = menu.findItem(R.id.progress);
    menuItem.setActionView(R.layout.progress_in_toolbar);

    return true;
  }

  /**
   * Re-run after each invalidateOptionsMenu in showLiveSetState. Example: currentState 2 (error)
   * shows refresh and hides progress; 1 (waiting) shows only progress; 0 hides both. Any other
   * value leaves both items as they were.
   */
  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem refresh = menu.findItem(R.id.refresh);
    MenuItem progress = menu.findItem(R.id.progress);

    switch (currentState) {
      case LIVE_SET_CONNECTED:
        refresh.setVisible(false);
        progress.setVisible(false);

        break;
      case LIVE_SET_WAITING:
        refresh.setVisible(false);
        progress.setVisible(true);

        break;
      case LIVE_SET_ERROR:
        refresh.setVisible(true);
        progress.setVisible(false);

        break;
      default:
    }

    return true;
  }

  /**
   * Returns the cached page-1 fragment, the ActiveLiveSetTracksFragment, or null if the pager has
   * not created it yet.
   */
  private ActiveLiveSetTracksFragment getChatFragment() {
    return (ActiveLiveSetTracksFragment) pagerAdapter.getCachedFragment(1);
  }

  /**
   * Returns the cached page-0 fragment, the ChatFragment, or null if the pager has not created it
   * yet.
   */
  private ChatFragment getSetsFragment() {
    return (ChatFragment) pagerAdapter.getCachedFragment(0);
  }

  /**
   * Arriving track data means the live set is reachable again, so the problem overlay is hidden.
   */
  @Override public void showTracks(List<SessionEntry> sessionEntries) {
    getChatFragment().submitTracks(sessionEntries);

    if (problemView.getVisibility() == View.VISIBLE) {
      problemView.setVisibility(View.GONE);
    }
  }

  /**
   * Starts the tracks page's progress animation only when none is running (container empty). On
   * completion refreshSet asks the presenter to start loading; errors are swallowed by
   * ignoreError, and doFinally clears the container on either outcome so the next call can start
   * again.
   */
  @Override public void hideLoading2() {
    if (subscriptions.size() == 0) {
      subscriptions
          .add(getChatFragment().createProgressAnimation().doFinally(() -> unsubscribeAll()).subscribe(() -> refreshSet(),
              throwable -> ignoreError(throwable)));
    }
  }

  private void unsubscribeAll() throws Exception {
    subscriptions.clear();
  }

  private void refreshSet() throws Exception {
    presenter.startLoading();
  }

  /**
   * Messages go to the chat page; as with tracks, their arrival hides the problem overlay.
   */
  @Override public void showMessages(List<LiveSetEvent> messages) {
    getSetsFragment().submitItems(messages);

    if (problemView.getVisibility() == View.VISIBLE) {
      problemView.setVisibility(View.GONE);
    }
  }

  /**
   * Maps a status code to a toast: 0 to 2 are propose-track failures (banned, wait a little,
   * unknown), 3 to 5 the same for sending a message, 6 to 9 vote failures (banned, wait, already
   * voted, unknown), 10 means the live set has ended, anything else shows a generic error.
   * Example: status 8 shows the already-voted text.
   */
  @Override public void showFailureDialog(int status) {
    switch (status) {
      case 0:
        showToast(getString(R.string.live_set_cant_propose_track_you_banned));
        break;
      case 1:
        showToast(getString(R.string.live_set_cant_propose_track_wait_a_little));
        break;
      case 2:
        showToast(getString(R.string.live_set_cant_propose_track_unknown_error));
        break;
      case 3:
        showToast(getString(R.string.live_set_cant_send_msg_you_banned));
        break;
      case 4:
        showToast(getString(R.string.live_set_cant_send_msg_wait_a_little));
        break;
      case 5:
        showToast(getString(R.string.live_set_cant_send_msg_unknown_error));
        break;
      case 6:
        showToast(getString(R.string.live_set_cant_vote_you_banned));
        break;
      case 7:
        showToast(getString(R.string.live_set_cant_vote_wait_a_little));
        break;
      case 8:
        showToast(getString(R.string.live_set_cant_vote_already_voted));
        break;
      case 9:
        showToast(getString(R.string.live_set_cant_vote_unknown_error));
        break;
      case 10:
        showToast(getString(R.string.live_set_already_ended));
        break;
      default:
        showToast(getString(R.string.unknowm_error));
    }
  }

  private void showToast(String text){
    Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
    toast.show();
  }

  /**
   * Shows a short toast right away, exactly as showToast does; used for the "try later" messages
   * below.
   */
  private void showToastLater(String text){
    Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
    toast.show();
  }

  @Override public void showReconnect() {
    showToastLater(getString(R.string.live_set_vote_later));
  }

  @Override public void showRetryPrompt() {
    showToastLater(getString(R.string.live_set_send_message_later));
  }

  @Override public void showRecommendError() {
    showToastLater(getString(R.string.live_set_propose_track_later));
  }

  /**
   * A permission change is sent to both pages: the chat page gets it as a chat event and the
   * tracks page adjusts its access.
   */
  @Override public void showSpeakerEvent(PermissionSet permission) {
    getSetsFragment().onChatEvent(permission);

    getChatFragment().onAccessChanged(permission);
  }

  /**
   * Slow-mode timing is applied to both pages: the chat page receives the timing and the tracks
   * page shows its slow-mode info.
   */
  @Override public void showMessage(Timing timing) {
    getSetsFragment().onTrackInfo(timing);

    getChatFragment().showSlowModeInfo(timing);
  }

  /**
   * Ends slow mode on both pages.
   */
  @Override public void showEmptyState() {
    getSetsFragment().releaseSlowMode();

    getChatFragment().hideSlowModeInfo();
  }

  /**
   * showSetsToolbar applies a ViewState whose flags also decide the overlay visibility and whether
   * swipe-refresh is enabled, so the overlay content is set before that.
   */
  @Override public void showServiceUnavailable() {
    problemView.showServiceUnavailable();

    showSetsToolbar();
  }

  @Override public void showJoinPrompt() {
    problemView.showJoinPrompt();

    showSetsToolbar();
  }

  @Override public void showNotFound() {
    problemView.showNotFound();

    showSetsToolbar();
  }

  /**
   * Makes the overlay visible directly instead of through applyViewState, so the pages' list,
   * progress and refresh-layout states are left untouched.
   */
  @Override public void showBanned() {
    problemView.setVisibility(View.VISIBLE);
    problemView.showBanned();
  }

  public ControlStates getPresenterState() {
    return presenter.getControls();
  }

  /**
   * Shows the ended state; its action opens the published track list for this live set.
   */
  @Override public void showLiveSet(ActiveLiveSet liveSet) {
    problemView.showEnded(v -> openPublishedTracks(liveSet, v));

    showSetsToolbar();
  }

  /**
   * Forwards the live set under "active_live_set" and finishes this screen so Back does not return
   * to the ended live set.
   */
  private void openPublishedTracks(ActiveLiveSet liveSet, View v) {
    Intent intent = new Intent(this, PublishedLiveSetTracksActivity.class);
    intent.putExtra("active_live_set", liveSet);

    startActivity(intent);
    finish();
  }

  /**
   * Asks the user to log in; the positive button logs an accept result and opens
   * AuthorizationActivity. The dismiss listener runs whenever the dialog closes, including after
   * either button, so it logs a refuse result in addition to the button's own event.
   */
  @Override public void showInvalidSession() {
    new AlertDialog.Builder(this).setTitle(R.string.log_in_to_account)
        .setMessage(R.string.log_in_to_account_live_set_description)
        .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            logInSuggestion(true);

            Intent intent = new Intent(com.app.liveset.ui.ActiveLiveSetActivity.this, AuthorizationActivity.class);
            startActivity(intent);
          }
        })
        .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            logInSuggestion(false);
          }
        })
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override public void onDismiss(DialogInterface dialog) {
            logInSuggestion(false);
          }
        })
        .create()
        .show();
  }

  /**
   * Logs the login-suggestion event with a "result" parameter of "accept" or "refuse".
   */
  private void logInSuggestion(boolean decision) {
    StringCache params = new StringCache();
    params.put("result", decision ? "accept" : "refuse");

    analytics.logEvent("login_suggest_to_sign_up_in_live_sets", params);
  }

  /**
   * Hides the chat page's input.
   */
  @Override public void hideTrackControls() {
    getSetsFragment().hideInput();
  }

  @Override public void showUpdateRequired() {
    problemView.showUpdateRequired();
    showSetsToolbar();
  }

  @Override public void showClosed() {
    // The primary action opens main section 1, the secondary action section 0.
    problemView.showClosed(v -> onPrimaryActionClicked(v), v -> onSecondaryActionClicked(v));

    showSetsToolbar();
  }

  private void onPrimaryActionClicked(View v) {
    openMainActivity(1);
  }

  private void onSecondaryActionClicked(View v) {
    openMainActivity(0);
  }

  private void showSetsToolbar() {
    applyViewState(new ViewState(1));
  }

  /**
   * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and drops activities above it;
   * this screen then finishes.
   */
  private void openMainActivity(int position) {
    Intent mainIntent = MainActivity.sectionIntent(this, position);
    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(mainIntent);
    finish();
  }

  /**
   * The next methods are entry points used by the page fragments; each hands the request straight
   * to the presenter.
   */
  public void removeMessage(long messageId) {
    presenter.removeMessage(messageId);
  }

  public void sendMessage(String text, MessageActions messageActions) {
    presenter.sendMessage(text, messageActions);
  }

  public void recommendTrack(TrackSession trackSession, boolean isProposing) {
    presenter.recommendTrack(trackSession, isProposing);
  }

  /**
   * Both states go through applyViewState, which updates both pages, the overlay and swipe-refresh
   * together.
   */
  @Override public void showWaiting() {
    applyViewState(new ViewState(2));
  }

  @Override public void showConnected() {
    applyViewState(new ViewState(0));
  }

  /**
   * Stores the state and invalidates the menu so onPrepareOptionsMenu runs again with it.
   * Connected shows the live set name over the fixed subtitle; waiting and error show a status
   * title with the name as subtitle; other values keep the current texts.
   */
  @Override public void showLiveSetState(ActiveLiveSet liveSet, int state) {
    currentState = state;
    invalidateOptionsMenu();

    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      switch (state) {
        case LIVE_SET_CONNECTED:
          actionBar.setTitle(liveSet.getName());
          actionBar.setSubtitle(R.string.title_activity_live_sets);
          break;
        case LIVE_SET_WAITING:
          actionBar.setTitle(R.string.live_set_toolbar_reconnect);
          actionBar.setSubtitle(liveSet.getName());
          break;
        case LIVE_SET_ERROR:
          actionBar.setTitle(R.string.live_set_toolbar_error);
          actionBar.setSubtitle(liveSet.getName());
          break;
        default:
      }
    }
  }

  /**
   * Applies the flags to each page only when its fragment exists in the adapter cache.
   * isRefreshing controls both overlay visibility and whether pull-to-refresh is allowed; those
   * two are set only when they differ from the current value.
   */
  private void applyViewState(ViewState viewState) {
    boolean isEnabled = viewState.isEnabled();
    boolean isLoading = viewState.isLoading();

    ActiveLiveSetTracksFragment chatFragment = getChatFragment();
    ChatFragment setsFragment = getSetsFragment();

    if (chatFragment != null) {
      if (isEnabled) {
        chatFragment.showTracks();
      } else {
        chatFragment.hideTracks();
      }

      if (isLoading) {
        chatFragment.showLoading();
      } else {
        chatFragment.hideLoading();
      }
    }

    if (setsFragment != null) {
      if (isEnabled) {
        setsFragment.showList();
      } else {
        setsFragment.hideList();
      }

      if (isLoading) {
        setsFragment.showProgress();
      } else {
        setsFragment.hideProgress();
      }
    }

    boolean refreshing = viewState.isRefreshing();
    int visibility = refreshing ? View.VISIBLE : View.GONE;

    if (visibility != problemView.getVisibility()) {
      problemView.setVisibility(visibility);
    }

    if (refreshLayout.isEnabled() != refreshing) {
      refreshLayout.setEnabled(refreshing);
    }
  }

  private void hideKeyboard() {
    Tools.hideKeyboard(this);
  }

  public void executeAction(MessageActions messageActions) {
    presenter.runAction(messageActions);
  }

  /**
   * Shows the "track already proposed" toast with centered text; 18 equals
   * Spanned.SPAN_INCLUSIVE_INCLUSIVE.
   */
  @Override public void refreshLiveSetInfo() {
    String text = getResources().getString(R.string.live_set_track_already_proposed);
    Spannable centeredText = new SpannableString(text);
    centeredText.setSpan(new android.text.style.AlignmentSpan.Standard(android.text.Layout.Alignment.ALIGN_CENTER), 0,
        text.length() - 1, 18);

    Toast toast = Toast.makeText(this, centeredText, Toast.LENGTH_SHORT);
    toast.show();
  }

  /**
   * The listener is passed on so the player can report loading back to the calling fragment.
   */
  public void playTrack(Track track, LoadingListener loadingListener) {
    playerPresenter.onPlayTrack(track, loadingListener);
  }

  /**
   * Opens the preview dialog for the player presenter. The listener may be null, so each use is
   * guarded: play shows loading, detaching calls the presenter's onPlayClicked and hides loading,
   * and seek or play/pause changes go to the presenter.
   */
  @Override public void showLiveSetTrack(final LoadingListener listener) {
    playerDialog = PreviewPlayerDialog.create(this, new PreviewPlayerDialog.Listener() {
      @Override public void onPlayClicked() {
        if (listener != null) {
          listener.showLoading();
        }
      }

      @Override public void onDetachView() {
        playerPresenter.onPlayClicked();

        if (listener != null) {
          listener.hideLoading();
        }
      }

      @Override public void onSeekTo(int position, PreviewPlayerDialog.PreviewPlayerState state) {
        playerPresenter.onSeekTo(position, state);
      }

      @Override public void onPlayPauseClicked(PreviewPlayerDialog.PreviewPlayerState state) {
        playerPresenter.onStateChanged(state);
      }
    });
    playerDialog.show();
  }

  /**
   * Closes an open preview dialog and drops the reference, so updateState ignores later state
   * updates.
   */
  @Override public void showLoading() {
    if (playerDialog != null && playerDialog.isShowing()) {
      playerDialog.dismiss();
      playerDialog = null;
    }
  }

  /**
   * Shows a toast built from the explicit-block text with the playback wording inserted.
   */
  @Override public void hideLoading() {
    Tools.showToast(getString(R.string.explicit_block_notify,
        getString(R.string.explicit_block_notify_playback)), true);
  }

  /**
   * State changes are ignored when no dialog is open.
   */
  @Override public void updateState(PreviewPlayerDialog.PreviewPlayerState state) {
    if (playerDialog != null) {
      playerDialog.setState(state);
    }
  }

  @Override public void showError(int resId) {
    Tools.showToast(getString(resId), false);
  }

  @Override public void showPlayerTrack(Track track) {
    // Shows a duration dialog built from the track artist's id.
    ErrorDialogs.createDuration(track.artist.getId()).show(getSupportFragmentManager());
  }

  @Override public void showLink(Track track) {
    // Passes the track to RejectDialogPresenter, created in onCreate.
    trackPresenter.onRejected(track);
  }

  /**
   * Error consumer for the progress animation; errors are dropped on purpose.
   */
  private static void ignoreError(Throwable x) throws Exception {
  }

}
