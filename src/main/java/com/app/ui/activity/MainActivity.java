/*
 * Runs the app's main screen: a toolbar with a search layer, a navigation drawer and a tabbed
 * pager whose adapter is replaced whenever the mode changes between online, my music, live sets
 * and play history. The mode and the search state together decide the pager adapter, the tabs, the
 * title and which menu items show, and the mode is saved through AppPreferences so a later launch
 * reopens it. Launch intents go to an IntentHandler, whose callbacks either act at once or queue a
 * pending action that restorePendingSection applies when fragments resume. Search mode shows
 * toolbar layer 1 and notifies registered FocusListeners on every change. The onAppReady callback
 * shows at most one start dialog, refreshes ads, sets the launcher badge and may start quality
 * monitoring.
 */
package com.app.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.functions.Consumer;

import com.app.App;
import com.app.adapters.CachedFragmentPagerAdapter;
import com.app.adapters.MainTabsAdapter;
import com.app.adapters.MainTabsAdapter2;
import com.app.adapters.SearchTabAdapter;
import com.app.adapters.history.HistoryAdapter;
import com.app.ab.warning.dialog.WarningDialogFactory;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.authorization.personinfo.ui.PersonInfoActivity;
import com.app.authorization.ui.AuthorizationActivity;
import com.app.billing.BillingActivity;
import com.app.constraints.explicit.ad.ExplicitAdDialogProvider;
import com.app.dialogs.DialogProvider;
import com.app.dialogs.DialogQueue;
import com.app.drawer.DrawerController;
import com.app.drawer.account.AccountActions;
import com.app.history.ListenHistory;
import com.app.launch.IntentHandler;
import com.app.launch.SyncManager;
import com.app.livesets.presentation.LiveSetsPagerAdapter;
import com.app.model.DelayAutoCompleteTextView;
import com.app.model.musicset.MusicSetBean;
import com.app.quality.dialog.ConnectionQualityDialog;
import com.app.quality.dialog.QualityAdScheduler;
import com.app.rate.dialog.RateDialogProvider;
import com.app.services.DeviceMessagingService;
import com.app.services.PushSession;
import com.app.settings.DefaultSettings;
import com.app.settings.UserInfoProvider;
import com.app.technicalsupport.presentation.TechSupportActivity;
import com.app.tools.time.SystemTimeProvider;
import com.app.ui.TabSelectedAdapter;
import com.app.ui.custom.PaginableViewPager;
import com.app.ui.fragments.AbstractTrackListFragment;
import com.app.ui.fragments.ZNPlayerFragmentActivity;
import com.app.Logger;
import com.app.Tools;
import com.app.tools.BadgeCounter;
import com.app.tools.PermissionUtils;
import com.app.tools.AppPreferences;
import com.app.tools.TrackDatabaseHelper;
import com.app.update.UpdateDialogProvider;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.rumuz.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;
import net.solnoto.mobile.ui.player.MiniPlayerView;
import net.solnoto.mobile.ui.widget.CompositeToolbar;

/**
 * The screen's state lives in two fields: mode picks the pager content and searchMode says whether
 * the search layer is shown. Mode changes go through switchMode, and search changes go through
 * setSearchMode and exitSearchMode. Fragment transactions are skipped once the fragment manager
 * has saved its state.
 */
public class MainActivity extends ZNPlayerFragmentActivity implements IntentHandler.Callback, SyncManager.Listener {

    private static final String TAG = "MainActivity";

    /**
     * Online mode sits in the same integer space as the Mode codes. It is saved with
     * AppPreferences.setMode and read back by getMode, so all these values must stay distinct and
     * unchanged.
     */
    private static final int ONLINE_MODE = 0;

    public DelayAutoCompleteTextView searchInput;
    private DrawerController drawerController;
    private SearchTabAdapter homeAdapter;
    private TabLayout tabLayout;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private PaginableViewPager pager;
    private MiniPlayerView miniPlayer;
    /**
     * Set to the pager's cached fragment for the selected page. It is null until the first mode
     * switch or page selection, and restorePendingSection reads that null as a signal to open the
     * default section.
     */
    private Fragment currentFragment;
    /**
     * Compared with getIntent() by reference, so an intent object already passed to handleIntent
     * is not handled again on the next resume or menu pass.
     */
    private Intent lastIntent;
    private ActionBar actionBar;
    /**
     * True only while the play-history search layer is animating. While it is true,
     * onPrepareOptionsMenu hides the clear-history item.
     */
    private boolean animating = false;
    private CompositeToolbar toolbar;
    private Spinner settingsSpinner;
    private EventLogger analytics;
    private SyncManager syncManager;
    private UserInfoProvider userInfoProvider;
    private DefaultSettings statsReporter;
    /**
     * Registered on the tab layout in onCreate. setListener swaps the single listener it forwards
     * tab selections to.
     */
    private TabSelectedAdapter listenerRegistry = new TabSelectedAdapter();

    /**
     * Integer codes for the non-online modes. switchMode treats any other value, including an
     * unexpected saved one, as online.
     */
    private static class Mode {
        private static final int MY_MUSIC = 1;
        private static final int PLAY_HISTORY = 3;
        private static final int LIVE_SETS = 4;
    }

    /**
     * Starts at 0, which is online mode, until switchMode or onSearchRequested assigns it.
     */
    private int mode;

    /**
     * Written by the IntentHandler callbacks and read in restorePendingSection, which resets
     * OPEN_SECTION to NONE after applying it.
     */
    private int pendingAction;
    private MusicSetBean pendingMusicSet;

    private static class Action {
        private static final int NONE = 0;
        private static final int PLAY_MUSIC_SET = 101;
        private static final int OPEN_SECTION = 102;
    }

    private PushSession pushSession;
    /**
     * Keeps currentFragment in step with the visible page, logs the section opening and saves the
     * page for online and my music. The drawer and restorePendingSection also call it directly
     * with page 0.
     */
    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(final int page) {
            // After onDestroy sets the pager adapter to null, a late or direct call only skips
            // this part.
            if (pager != null && pager.getAdapter() != null) {
                setFragment(
                        ((CachedFragmentPagerAdapter) pager.getAdapter())
                                .getCachedFragment(page));
                // Concatenating with an empty string turns the CharSequence title into a String,
                // and turns a null title into the text "null".
                String pageTitle = pager.getAdapter().getPageTitle(page) + "";
                openSection(pageTitle, mode);
            }

            // Only the online and my music modes save their page. Live sets and play history never
            // record the page.
            if (mode == ONLINE_MODE) {
                AppPreferences.setOnlinePage(MainActivity.this, page);
            }
            if (mode == Mode.MY_MUSIC) {
                AppPreferences.setMyMusicPage(MainActivity.this, page);
            }
        }
    };
    /**
     * searchMode takes only MODE_SEARCH or MODE_NORMAL. MODE_NORMAL is a compile-time constant, so
     * declaring it after this initializer still works.
     */
    private static final int MODE_SEARCH = 6590;
    private int searchMode = MODE_NORMAL;
    private static final int MODE_NORMAL = 6591;
    /**
     * Handed to QualityAdScheduler in the start dialog queue. When its dialog is enabled, this
     * asks the cache manager for the location permission, and the answer comes back through
     * onRequestPermissionsResult.
     */
    private ConnectionQualityDialog.EnableCallback searchCallback = new ConnectionQualityDialog.EnableCallback() {
        @Override
        public void onEnable() {
            requestPermissions();
        }
    };

    /**
     * Attached to the toolbar layer animation only in play history mode. It re-prepares the menu
     * at both ends so the clear-history item hides during the animation and shows again
     * afterwards.
     */
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
            invalidateOptionsMenu();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
            invalidateOptionsMenu();
        }
    };
    private final List<MainActivity.FocusListener> searchModeListeners =
            new ArrayList<>();
    /**
     * Together these give double-back-to-exit. The first unhandled back press sets the flag and
     * starts a timer that clears it after 3000 ms.
     */
    private boolean backPressedOnce = false;
    private Timer exitTimer;

    /**
     * Builds an intent that IntentHandler reads as a section start, with the mode fixed to online
     * and the requested page position as extras.
     */
    public static Intent sectionIntent(final Context context, final int position) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(IntentHandler.EXTRA_START_ID, IntentHandler.START_SECTION);
        intent.putExtra("com.rumuz.appmainActivityMode", ONLINE_MODE);
        intent.putExtra("com.rumuz.appmainActivitySection", position);
        return intent;
    }

    /**
     * Logs which section was opened. Only the online and my music events carry the section name,
     * and the live sets and history events ignore it. Any other mode logs nothing.
     */
    private void openSection(final String name, final int mode) {
        Logger.logDebug("openSectionInAppV2", name);
        StringCache strings = new StringCache();
        strings.put("section_name", name);

        switch (mode) {
            case ONLINE_MODE:
                analytics.logEvent("open_online_section", strings);
                break;
            case Mode.MY_MUSIC:
                analytics.logEvent("open_section_in_my_tracks", strings);
                break;
            case Mode.LIVE_SETS:
                analytics.logEvent("open_live_sets_section");
                break;
            case Mode.PLAY_HISTORY:
                analytics.logEvent("open_play_history_section");
                break;
        }
    }

    @Override
    protected MiniPlayerView getMiniPlayerView() {
        return miniPlayer;
    }

    @Override
    public void onCreate(final Bundle b) {
        // The toolbar must become the support action bar before getSupportActionBar is read below.
        // Otherwise actionBar would stay null and the hamburger icon would never be set.
        super.onCreate(b);
        setContentView(R.layout.main);
        toolbar = (CompositeToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        int searchLayout = R.layout.search_field;
        // Layer index 1 is the search layer. setSearchMode and exitSearchMode show and hide it by
        // this index.
        toolbar.addLayer(searchLayout, 1);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_hamburger);
        }

        setTitle(R.string.app_name);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Clears the launcher badge on every creation. onAppReady sets it again to 0 or 1.
        ShortcutBadger.removeCount(this);
        analytics = App.instance
                .getEventLogger();

        searchInput = (DelayAutoCompleteTextView) findViewById(R.id.atvSearch);
        adPlace = (RelativeLayout) findViewById(R.id.adPlace);
        pager = (PaginableViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // These listeners bind the pager and tabs in both directions: swiping selects the tab, and
        // tapping a tab moves the pager. The registry also hears tab selections.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(
                tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        tabLayout.addOnTabSelectedListener(listenerRegistry);
        miniPlayer = (MiniPlayerView) findViewById(R.id.mini_player);
        settingsSpinner = (Spinner) findViewById(R.id.appSettings);

        // Tapping the field enters search mode the first time. Once search mode is active, a tap
        // only reopens the keyboard.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!isSearchMode()) {
                    enterSearchMode();
                } else {
                    Tools.showKeyboard(searchInput);
                }
            }
        });

        // Keeps three pages on each side alive, so fragments from the cached adapter survive short
        // swipes.
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(pageChangeListener);

        // Order matters here. The search listeners need searchInput, homeAdapter must exist before
        // setSearchMode installs it in online mode, and the drawer needs drawerLayout, which is
        // found above.
        setupSearchListeners();
        initHomeAdapter();
        setupDrawer();

        App application = (App) getApplication();
        MainApi mainApi = ServiceFactory.createMainApi(application.getAnalyticsLogger());
        // The sync manager is created with this activity as its listener. onResume starts a sync
        // when the last one is more than a day old.
        syncManager = new SyncManager(application,
                mainApi, this,
                application.getServerSubscription(),
                application.getPersonInfoManager());
        // Messaging registration starts only when it is enabled and not already registered, so
        // repeated creations do not start it again.
        if (AppPreferences.isMessagingEnabled(this) &&
                !AppPreferences.isMessagingRegistered(this)) {
            DeviceMessagingService.start(this);
        }

        // Started in onStart and stopped in onStop, so it is active only while the screen is
        // visible.
        pushSession = new PushSession(this);
        userInfoProvider = application.getSettings();
        statsReporter = application.getSettingsAdapter();
        App.instance.scheduleScanJobs();
    }

    /**
     * Tells the new listener the current search state at once, so it starts in step. Adding the
     * same listener twice means it is called twice on every change.
     */
    public void addSearchModeListener(FocusListener focusListener) {
        searchModeListeners.add(focusListener);
        switch (searchMode) {
            case MODE_NORMAL: {
                focusListener.onSearchExited();
                break;
            }
            case MODE_SEARCH: {
                focusListener.onSearchEntered();
                break;
            }
        }
    }

    public void removeSearchModeListener(
            final FocusListener focusListener) {
        searchModeListeners.remove(focusListener);
    }

    /**
     * Hides the keyboard when a touch goes down outside the focused search field. The event is
     * still passed on in every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        EditText focusedView = searchInput;
        if (focusedView != null && focusedView.hasFocus() &&
                Tools.softInputShown) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                int scrcoords[] = new int[2];
                focusedView.getLocationOnScreen(scrcoords);
                // Converts raw screen coordinates into the field's parent coordinates. Example:
                // the field has left 100 in its parent and sits at screen x 140, and the touch is
                // at raw x 150. Then x = 150 + 100 − 140 = 110, which counts as inside only if
                // right is at least 110.
                float x = event.getRawX() + focusedView.getLeft() - scrcoords[0];
                float y = event.getRawY() + focusedView.getTop() - scrcoords[1];
                if (x < focusedView.getLeft() || x > focusedView.getRight() || y < focusedView.getTop() || y > focusedView.getBottom()) {
                    Tools.hideKeyboard(focusedView);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        MenuItem clearHistory = menu.findItem(R.id.clear_listen_history);
        MenuItem searchClose = menu.findItem(R.id.search_close);
        MenuItem search = menu.findItem(R.id.search);

        // Clear history shows only in play history, outside search and when no layer animation is
        // running.
        if (mode == Mode.PLAY_HISTORY && searchMode == MODE_NORMAL && !animating) {
            clearHistory.setVisible(true);
        } else {
            clearHistory.setVisible(false);
        }

        // Live sets hides both search items. Elsewhere exactly one of search and search-close
        // shows, depending on searchMode.
        if (mode == Mode.LIVE_SETS) {
            searchClose.setVisible(false);
            search.setVisible(false);
        } else {
            switch (searchMode) {
                case MODE_SEARCH:
                    searchClose.setVisible(true);
                    search.setVisible(false);
                    break;
                case MODE_NORMAL:
                    searchClose.setVisible(false);
                    search.setVisible(true);
                    break;
            }
        }

        // Each menu pass handles a new intent once. The next pass sees the same object and sets
        // both the intent and lastIntent to null, so that intent is not handled again.
        if (getIntent() != lastIntent) {
            lastIntent = getIntent();
            handleIntent(lastIntent);
        } else {
            setIntent(null);
            lastIntent = null;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.search:
                enterSearchMode();
                return true;
            // The first press clears any text, and a press with empty text leaves search mode.
            case R.id.search_close:
                if (searchInput.getText().length() != 0) {
                    searchInput.setText("");
                } else {
                    exitSearchMode();
                }
                return true;
            case R.id.clear_listen_history:
                ListenHistory history = new ListenHistory();
                history.clear();
                // The pager adapter is a HistoryAdapter only in play history mode, which is why
                // the cast sits behind this check.
                if (mode == Mode.PLAY_HISTORY) {
                    ((HistoryAdapter) pager.getAdapter()).refresh();
                }
                Toast.makeText(
                        this,
                        getResources().getString(
                                R.string.listening_was_cleared),
                        Toast.LENGTH_SHORT).show();
                return true;
            case android.R.id.home:
                drawerController.toggle();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps drawer positions to actions. Positions 0 to 3 switch mode in the same order switchMode
     * uses for drawer selection, and higher positions open other screens or apps.
     */
    private void setupDrawer() {
        DrawerController.Listener listener = new DrawerController.Listener() {
            @Override
            public void onDrawerItemSelected(int position) {
                drawerController.close();
                switch (position) {
                    case 0:
                        // Each mode entry then stores 0 through setOnlinePage and reports page 0
                        // to the page listener, so the fragment and section log follow the fresh
                        // adapter.
                        switchMode(ONLINE_MODE);
                        AppPreferences.setOnlinePage(MainActivity.this, 0);
                        pageChangeListener.onPageSelected(0);
                        Logger.logDebug(TAG, "DrawerList select MELODIA_MODE");
                        break;
                    case 1:
                        switchMode(Mode.MY_MUSIC);
                        AppPreferences.setOnlinePage(MainActivity.this, 0);
                        pageChangeListener.onPageSelected(0);
                        Logger.logDebug(TAG, "DrawerList select PLAYLIST_MODE");
                        break;
                    case 2:
                        switchMode(Mode.LIVE_SETS);
                        AppPreferences.setOnlinePage(MainActivity.this, 0);
                        pageChangeListener.onPageSelected(0);
                        Logger.logDebug(TAG, "DrawerList select LIVE_SETS");
                        break;
                    case 3:
                        switchMode(Mode.PLAY_HISTORY);
                        AppPreferences.setOnlinePage(MainActivity.this, 0);
                        pageChangeListener.onPageSelected(0);
                        Logger.logDebug(TAG, "DrawerList select PLAY_HISTORY_MODE");
                        break;
                    case 4:
                        Logger.logDebug(TAG, "DrawerList select Melodia.fm");
                        Tools.openRadioApp(MainActivity.this);
                        break;
                    case 5:
                        openBilling("men");
                        break;
                    case 6:
                        Logger.logDebug(TAG, "DrawerList select Settings");
                        openSettings();
                        break;
                    case 7:
                        Tools.openStorePage(getApplicationContext());
                        AppPreferences.setRateReminderTime(MainActivity.this, -1L);
                        analytics.logEvent("open_market_for_rate_from_drawer_list");
                        break;
                    case 8:
                        Logger.logDebug(TAG, "DrawerList select Support");
                        openTechSupport();
                        break;
                    default:
                        break;
                }
            }
        };
        AccountActions.Callback callback = new AccountActions.Callback() {
            @Override
            public void onLoginClicked() {
                analytics.logEvent("login_main_click");
                drawerController.close();
                Intent intent = new Intent(MainActivity.this, AuthorizationActivity.class);
                startActivity(intent);
            }

            @Override
            public void onPersonInfoClicked() {
                drawerController.close();
                Intent intent = new Intent(MainActivity.this, PersonInfoActivity.class);
                startActivity(intent);
            }
        };
        // The controller gets the account callbacks, so login and profile taps close the drawer
        // before starting their activity.
        drawerController = new DrawerController(this, drawerLayout, listener, callback, app.getPersonInfoManager());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new launch intent is handled at once, and it is recorded so the same object is not
        // handled again.
        super.onNewIntent(intent);
        Logger.logDebug(TAG, "OnNewIntent");
        lastIntent = intent;
        handleIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        pushSession.start();
        // Requests the messaging token on each start. Success is only logged, and on failure the
        // error is wrapped in a RuntimeException and logged.
        DeviceMessagingService.getToken(this).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object token) throws Exception {
                Logger.logDebug("DeviceMessagingService", "token received");
            }

        }, new Consumer<Object>() {
            @Override
            public void accept(Object error) throws Exception {
                Logger.logExceptionForTagWithMessage("DeviceMessagingService", "messaging service token get error", new RuntimeException((Throwable) error));
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        // The keyboard is kept hidden after returning from any started activity.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Opens the permission explanation screen on every resume while storage permission is
        // missing.
        if (!PermissionUtils.hasStoragePermission(this)) {
            PermissionDescriptionActivity.start(this);
        }

        Logger.logDebug("Connection", "getInternetType - " + Tools.getNetworkType() +
                " getOperatorName - " + Tools.getNetworkOperatorName2());
        // 86400000 ms is one day. Example: with lastSyncTime at 1000, a sync runs once the clock
        // passes 86401000. Before that, only ads are refreshed. Without a network, neither
        // happens.
        if (Tools.isNetworkAvailable(this)) {
            // resync when the last sync is older than a day
            if (syncManager.lastSyncTime + 86400000L < System.currentTimeMillis()) {
                syncManager.enabled = false;
                syncManager.sync();
            } else {
                updateAds();
            }
        }

        // The fake-certificate report is sent on each resume while the flag stays set.
        if (AppPreferences.isFakeCertificateDetected(this)) {
            reportFakeCertificate();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // A start intent (a push message's music set) is read here, before what it queues is
        // applied: the menu pass that also reads it comes only after the first resume.
        if (getIntent() != lastIntent) {
            lastIntent = getIntent();
            handleIntent(lastIntent);
        }
        restorePendingSection();
    }

    /**
     * Applies a queued launch action, or picks the section to show. OPEN_SECTION opens my music at
     * page 3. Otherwise, if a fragment is already shown or the search field has text, only the
     * drawer highlight is resynced. Otherwise a default section opens.
     */
    private void restorePendingSection() {
        if (pendingAction == Action.OPEN_SECTION) {
            switchMode(Mode.MY_MUSIC);
            pager.setCurrentItem(3);
            pendingAction = Action.NONE;
            return;
        }
        // A missing fragment with an empty search field means nothing is on screen yet, for
        // example on a first launch or after recreation.
        boolean openDefaultSection =
                getFragment() == null
                        && searchInput != null && searchInput.length() == 0;

        if (!openDefaultSection) {
            syncDrawerSelection();
            return;
        }

        final int defaultMode = AppPreferences
                .getMode(MainActivity.this);
        // A queued music set forces online mode. Any other case reopens the saved mode, and for my
        // music and play history the static flag of the track list fragments is also set.
        if (pendingAction == Action.PLAY_MUSIC_SET) {
            switchMode(ONLINE_MODE);
        } else {
            switchMode(defaultMode);
            if (defaultMode == Mode.MY_MUSIC || defaultMode == Mode.PLAY_HISTORY) {
                AbstractTrackListFragment.setStaticFlag(true);
            }
        }

        // For a music set, the pager moves to page 1 and the set is handed to the app for
        // playback. Otherwise the saved page is restored.
        if (pendingAction == Action.PLAY_MUSIC_SET) {
            analytics.logEvent("start_notification_musicset");
            pager.setCurrentItem(1);
            app.setMusicSet(pendingMusicSet);
        } else {
            pager.setCurrentItem(AppPreferences
                    .getSavedPage(MainActivity.this));
            if (AppPreferences
                    .getSavedPage(MainActivity.this) == 0) {
                pageChangeListener.onPageSelected(0);
            }
        }
    }

    private void reportFakeCertificate() {
        StringCache stringCache = new StringCache();
        // The app signature is logged under the key "package_name".
        stringCache.put("package_name", Tools.getAppSignature(this));
        analytics.logEvent("fake_certificate_fingerprint_detected", stringCache);
    }

    @Override
    protected void onStop() {
        // The push session stops before the activity's own stop runs.
        pushSession.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops the fragment reference and detaches the adapter. The page listener checks for a
        // null adapter so it can cope with this.
        setFragment(null);
        pager.setAdapter(null);
        super.onDestroy();
    }

    /**
     * Opens the player screen only when a controller exists and has a current track.
     */
    public void showPlayer(final View v) {
        if (playerController != null && playerController.getCurrentTrack() != null) {
            PlayerActivity.start(this);
        }
    }

    private boolean handleIntent(Intent intentArg) {
        // A null argument falls back to the activity's intent. The IntentHandler reports back
        // through this activity's callbacks, and the result is always true.
        Intent intent = intentArg == null ? getIntent() : intentArg;
        new IntentHandler(getApplicationContext(), intent, this);
        return true;
    }

    @Override
    public void onMusicSetSelected(final MusicSetBean model) {
        // Only queues the set. restorePendingSection starts it once fragments resume, where it is
        // safe to switch modes.
        pendingAction = Action.PLAY_MUSIC_SET;
        pendingMusicSet = model;
    }

    @Override
    public void onLaunchRequested() {
        // Queued like a music set. restorePendingSection turns it into my music at page 3 and then
        // clears it.
        pendingAction = Action.OPEN_SECTION;
    }

    @Override
    public void onSectionSelected(int section, int pagePosition) {
        // Unlike the queued actions, this switches mode and page at once.
        switchMode(section);
        pager.setCurrentItem(pagePosition);
    }

    @Override
    public void onAppReady() {
        // Start dialogs are built only when the event logger exists. The queue picks at most one
        // dialog, using elapsed realtime, and it is not shown if the activity is finishing.
        // Failures to show are logged instead of thrown.
        if (EventLogger.getInstance() != null) {
            List<DialogProvider> dialogProviders = getDrawerItems();
            DialogQueue dialogQueue =
                    new DialogQueue(dialogProviders);
            Dialog dialog = dialogQueue.create(this,
                    new SystemTimeProvider().getElapsedRealtime());
            if (dialog != null && !isFinishing()) {
                try {
                    dialog.show();
                } catch (Exception e) {
                    Logger.logExceptionForTag("Start dialog error", e);
                }
            }
        }

        updateAds();

        if (AppPreferences.isFakeCertificateDetected(this)) {
            reportFakeCertificate();
        }

        // The badge is 1 when BadgeCounter is over its limit, and then the hamburger icon changes
        // and the drawer is refreshed. Otherwise 0 clears the badge.
        int badgeCount = 0;
        if (BadgeCounter.isOverLimit()) {
            badgeCount = 1;
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_hamburger_upgrade);
                drawerController.refresh();
            }
        }

        statsReporter.setUserInfo(userInfoProvider.getUserInfo());
        try {
            ShortcutBadger.applyCount(App.getAppContext(), badgeCount);
        } catch (Exception e) {
            Logger.logException(this, e);
        }

        // Quality monitoring starts only when the cache adapter has monitoring enabled.
        if (app.getCacheAdapter().isMonitoringEnabled()) {
            app.getQualityMonitor().start();
        }
    }

    /**
     * Returns the five start dialog providers, in the order the DialogQueue receives them. The
     * quality scheduler gets searchCallback for its permission request.
     */
    private List<DialogProvider> getDrawerItems() {
        return Arrays.asList(
                new WarningDialogFactory(app.getMusicListFactory()),
                new UpdateDialogProvider(),
                new ExplicitAdDialogProvider(app.getPrefs(),
                        app.getConstraintsCheck()),
                new RateDialogProvider(),
                new QualityAdScheduler(searchCallback, app.getPrefs(), app.getCacheProvider(), app.getCacheAdapter(), app.getCacheManagerV2())
        );
    }

    private void updateAds() {
        // Ads refresh only when an ads manager is present.
        if (adsManager != null) {
            adsManager.update(this);
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clears the bundle after the superclass writes it. A recreated activity therefore gets an
        // empty bundle, and its mode and page come from AppPreferences instead.
        outState.clear();
    }

    private void initHomeAdapter() {
        // This adapter is used only for online search. setSearchMode puts it on the pager, and
        // performSearch refreshes it.
        homeAdapter = new SearchTabAdapter(this,
                getSupportFragmentManager());
    }

    /**
     * Rebuilds the screen for a mode. It exits search and clears the back stack, installs a new
     * adapter for that mode, highlights the drawer item, saves the mode and rebuilds the tabs from
     * the page titles.
     */
    private void switchMode(int newMode) {
        // Back stack pops are not allowed once the fragment manager has saved its state, so the
        // whole switch is skipped then and the mode stays as it was.
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        // Leaving search first matters for online mode, where search replaced the adapter with
        // homeAdapter.
        if (isSearchMode()) {
            exitSearchMode();
        }
        getSupportFragmentManager().popBackStackImmediate(
                null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        tabLayout.setVisibility(View.VISIBLE);

        switch (newMode) {
            case ONLINE_MODE:
                setTitle(R.string.hamburger_menu_home);
                pager.setAdapter(new MainTabsAdapter2(this,
                        getSupportFragmentManager()));
                drawerController.selectItem(0);
                break;
            case Mode.MY_MUSIC:
                setTitle(R.string.hamburger_menu_my_music);
                pager.setAdapter(new MainTabsAdapter(
                        getSupportFragmentManager()));
                drawerController.selectItem(1);
                break;
            case Mode.LIVE_SETS:
                tabLayout.setVisibility(View.GONE);
                setTitle(R.string.hamburger_menu_live_musicsets);
                pager.setAdapter(new LiveSetsPagerAdapter(
                        getSupportFragmentManager()));
                drawerController.selectItem(2);
                break;
            case Mode.PLAY_HISTORY:
                tabLayout.setVisibility(View.GONE);
                setTitle(R.string.hamburger_menu_listened_to);
                pager.setAdapter(new HistoryAdapter(
                        getSupportFragmentManager()));
                drawerController.selectItem(3);
                break;
            // Unknown values build the online adapter and are normalized to ONLINE_MODE before
            // being saved, so a bad saved value is not stored again.
            default:
                setTitle(R.string.hamburger_menu_home);
                pager.setAdapter(new MainTabsAdapter2(this,
                        getSupportFragmentManager()));
                newMode = ONLINE_MODE;
                drawerController.selectItem(0);
        }
        applyPagingMode(newMode);
        AppPreferences.setMode(this, newMode);
        mode = newMode;
        // The current fragment becomes page 0 of the new adapter, to match where a fresh pager
        // starts.
        setFragment(((CachedFragmentPagerAdapter) pager
                .getAdapter()).getCachedFragment(0));
        tabLayout.removeAllTabs();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(
                    pager.getAdapter().getPageTitle(i)));
        }
        invalidateOptionsMenu();
    }

    public void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    private void openBilling(final String referer) {
        BillingActivity.start(this, referer);
    }

    public void openTechSupport() {
        startActivity(new Intent(this, TechSupportActivity.class));
    }

    private void setupSearchListeners() {
        // A search runs on the IME search, next or done actions, or on an Enter key event. Errors
        // are logged, and the event is then reported as not handled.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(
                    final TextView v, final int actionId, final KeyEvent event) {
                try {
                    boolean keyPressed = false;
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        keyPressed = true;
                    }
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_NEXT
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || keyPressed) {
                        performSearch();
                        return true;
                    }
                } catch (Exception e) {
                    Logger.logException(this, e);
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(final Editable s) {
                // When the text becomes empty during search, setSearchMode runs again without
                // animation. This keeps search mode and reapplies its pager setup, for example the
                // history filter, instead of leaving search.
                if (s.length() == 0 && isSearchMode()) {
                    setSearchMode(false);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s,
                                          final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
            }
        });

        searchInput
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(final AdapterView<?> parent,
                                            final View view, final int position, final long id) {
                        // Picking a suggestion searches only when the field holds text that is not
                        // empty.
                        if (!Tools.isEmptyText(searchInput.getText()
                                .toString())) {
                            performSearch();
                        }
                    }
                });
    }

    public void setFragment(final Fragment fragment) {
        currentFragment = fragment;
    }

    public Fragment getFragment() {
        return currentFragment;
    }

    /**
     * The text is set before the search because performSearch reads the query from the field.
     */
    public void searchFor(final String text) {
        searchInput.setText(text);
        performSearch();
    }

    @Override
    public void onSearchRequested(final String query, final boolean resetMode) {
        // A null query is ignored. resetMode sets the mode to online directly, without switchMode,
        // so setSearchMode then installs the search adapter.
        if (query == null) {
            return;
        }
        if (resetMode) {
            mode = ONLINE_MODE;
        }
        applyPagingMode(mode);
        searchInput.setText(query);
        setSearchMode(false);
        performSearch();
    }

    /**
     * Enters search mode, which animates the toolbar layer when asked. When state is saved, the
     * pager setup is skipped, but the flag, menu, keyboard, layer and listeners are still updated.
     */
    private void setSearchMode(final boolean animated) {
        if (!getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().popBackStackImmediate(
                    null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            switch (mode) {
                case ONLINE_MODE:
                    Logger.logDebug(TAG, "Search MELODIA_MODE");
                    // Online search shows the search adapter with the tabs hidden. My music keeps
                    // its pager unchanged, and live sets has no case because its menu hides
                    // search.
                    pager.setAdapter(homeAdapter);
                    tabLayout.setVisibility(View.GONE);
                    break;
                case Mode.MY_MUSIC:
                    Logger.logDebug(TAG, "Search PLAYLIST_MODE");
                    break;
                case Mode.PLAY_HISTORY:
                    Logger.logDebug(TAG, "Search PLAY_HISTORY_MODE");
                    ((HistoryAdapter) pager.getAdapter())
                            .filter(searchInput);
                    break;
            }
        }
        searchMode = MODE_SEARCH;
        invalidateOptionsMenu();
        Tools.showKeyboard(searchInput);

        if (mode == Mode.PLAY_HISTORY) {
            toolbar.showLayer(1, animated, animatorListener);
        } else {
            toolbar.showLayer(1, animated);
        }

        // Listeners are told after the layer starts showing, in the order they were added.
        for (final MainActivity.FocusListener listener : searchModeListeners) {
            listener.onSearchEntered();
        }
    }

    private void enterSearchMode() {
        setSearchMode(true);
    }

    public void performSearch() {
        // An empty query leaves search mode instead of searching.
        if (searchInput.getText().length() == 0) {
            exitSearchMode();
            return;
        }

        Tools.hideKeyboard(searchInput);
        searchInput.dismissDropDown();
        String query = searchInput.getText().toString();
        // The query is stored in the track database before the search is logged. Only online mode
        // refreshes the search adapter and adds the section name.
        TrackDatabaseHelper.getInstance().addSearchQuery(query);
        StringCache stringCache = new StringCache();
        stringCache.put("query_text", query);

        if (mode == ONLINE_MODE) {
            homeAdapter.refreshSearch();
            stringCache.put("query_section_name", "Melodia");
        }

        analytics.logEvent("search", stringCache);
        Logger.logDebug("MainActivity", "search with query: " + query);
    }

    /**
     * Leaves search mode. It does nothing when state is saved or when search is not active, so
     * repeated calls are harmless.
     */
    private void exitSearchMode() {
        if (getSupportFragmentManager().isStateSaved()) {
            return;
        }
        if (!isSearchMode()) {
            return;
        }
        // searchMode must become normal before the text is cleared below. Otherwise the text
        // watcher would see empty text while still in search and enter search mode again.
        searchMode = MODE_NORMAL;
        invalidateOptionsMenu();
        Tools.hideKeyboard(searchInput);
        searchInput.setText("");
        getSupportFragmentManager().popBackStackImmediate(
                null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Modes other than my music rebuild their normal adapter, which replaces the online search
        // adapter, and return to the saved page. switchMode does not call back here because
        // searchMode is already normal. My music keeps its pager, since search never replaced it.
        if (mode != Mode.MY_MUSIC) {
            switchMode(mode);
            pager.setCurrentItem(AppPreferences.getSavedPage(MainActivity.this));
        }
        if (mode == Mode.PLAY_HISTORY) {
            toolbar.hideLayer(1, true, animatorListener);
        } else {
            toolbar.hideLayer(1, true);
        }

        for (final MainActivity.FocusListener listener : searchModeListeners) {
            listener.onSearchExited();
        }
    }

    public boolean isSearchMode() {
        return searchMode == MODE_SEARCH;
    }

    /**
     * Starts this activity with the query and the search start id, and IntentHandler later turns
     * these into onSearchRequested.
     */
    public static void startSearch(final Context context, final String query) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("EXTRA_SEARCH_TEXT", query);
        intent.putExtra(IntentHandler.EXTRA_START_ID, IntentHandler.START_SEARCH);
        context.startActivity(intent);
    }

    /**
     * Back is handled in this order: close the drawer, then in search clear the text or leave
     * search, then pop the fragment back stack, then exit on a second press.
     */
    @Override
    public void onBackPressed() {
        if (drawerController.isOpen()) {
            drawerController.close();
            return;
        }

        if (isSearchMode()) {
            if (searchInput.getText().length() != 0) {
                searchInput.setText("");
            } else {
                exitSearchMode();
            }
            return;
        }

        try {
            if (!getSupportFragmentManager().isStateSaved()) {
                if (!getSupportFragmentManager().popBackStackImmediate()) {
                    // A first unhandled press only shows the exit toast and arms a 3000 ms timer.
                    // The timer runs on its own thread and clears the flag.
                    if (!backPressedOnce) {
                        backPressedOnce = true;
                        Toast.makeText(this, R.string.exit, Toast.LENGTH_SHORT).show();
                        exitTimer = new Timer();
                        exitTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                backPressedOnce = false;
                            }
                        }, 3000);
                        return;
                    }
                    // A second press within the window finishes normally. The app is also shut
                    // down when a player controller exists but has no current track. The timer
                    // from the first press is cancelled.
                    super.onBackPressed();
                    if (playerController != null && playerController.getCurrentTrack() == null) {
                        App.instance.shutdown();
                    }
                    exitTimer.cancel();
                }
            }
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }

    @Override
    public void onAppShutdown() {
        super.onAppShutdown();
        App.instance.shutdown();
    }

    /**
     * Enables swiping between pages, in the same way for every mode.
     */
    private void applyPagingMode(int mode) {
        pager.setPagingEnabled(true);
    }

    public final void setListener(TabSelectedAdapter.Listener listener) {
        listenerRegistry.setListener(listener);
    }

    /**
     * Highlights the drawer item for the saved mode, using the same positions as switchMode, with
     * 0 for any unknown value. It does this without rebuilding the pager.
     */
    private void syncDrawerSelection() {
        int mode = AppPreferences.getMode(this);
        switch (mode) {
            case ONLINE_MODE: {
                drawerController.selectItem(0);
                break;
            }
            case Mode.MY_MUSIC: {
                drawerController.selectItem(1);
                break;
            }
            case Mode.PLAY_HISTORY: {
                drawerController.selectItem(3);
                break;
            }
            case Mode.LIVE_SETS: {
                drawerController.selectItem(2);
                break;
            }
            default: {
                drawerController.selectItem(0);
            }
        }
    }

    private void requestPermissions() {
        // The permission result is expected back in onRequestPermissionsResult.
        app.getCacheManagerV2().requestLocationPermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1001 is forwarded to the cache manager, and any other result is
        // ignored here.
        if (requestCode == 1001) {
            app.getCacheManagerV2().onPermissionResult(grantResults);
        }
    }

    /**
     * Told when search mode starts or ends. Implementations are registered with
     * addSearchModeListener and get the current state as soon as they are added.
     */
    public interface FocusListener {

        void onSearchEntered();

        void onSearchExited();
    }
}
