/*
 * Base fragment for a paged track list shown in a RecyclerView, with a footer that shows the page
 * number, an error or a retry state, and a swipe-to-refresh layout. onCreate fetches app-wide
 * objects, onCreateView builds the views and registers a local refresh receiver, and
 * onActivityCreated registers a player-status receiver and builds the footer. onDestroyView
 * unregisters both receivers. setUserVisibleHint activates or deactivates the fragment with
 * MainActivity, so only the visible fragment handles playback broadcasts and tab reselection. The
 * service bound in onStart and cleared in onStop lets the list find and scroll to the playing
 * track. Subclasses supply the data loader, adapter, paging and reload logic, and may override the
 * empty event hooks.
 */
package com.app.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.App;
import com.app.Logger;
import com.app.Tools;
import com.app.Track;
import com.app.SolnotoPlayerReceiver;
import com.app.adapters.HeaderFooterRecyclerAdapter;
import com.app.adapters.utils.EndlessScrollListener;
import com.app.analytics.EventLogger;
import com.app.api.ApiClient;
import com.app.api.PageInfo;
import com.app.constraints.RejectDialogPresenter;
import com.app.constraints.TrackListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.custom.ConnectionProblemView;
import com.app.custom.SuggestsViewGroup;
import com.app.loader.PagedTrackLoader;
import com.app.services.MainService;
import com.app.ui.TabSelectedAdapter;
import com.app.ui.activity.MainActivity;
import com.app.ui.fragments.connection.BaseConnectionFragment;
import com.rumuz.app.R;

/**
 * Subclasses must provide getDataLoader, getListAdapter, reloadPlaylist and loadNextPage. They can
 * override the empty hooks, which the broadcast receivers and the footer buttons call.
 */
public abstract class AbstractTrackListFragment extends BaseConnectionFragment implements TabSelectedAdapter.Listener, AppFragment {
    private static final String LOG_TAG = AbstractTrackListFragment.class.getName();
    protected SwipeRefreshLayout refreshLayout;
    protected boolean hasStarted;
    /**
     * Created again on every onCreateView, so page tracking restarts when the view is rebuilt. It
     * supplies the page numbers that the footer's retry and "more" buttons pass to
     * onPositionChanged.
     */
    protected PageInfo apiRequestHelper;
    protected ProgressBar loadingProgress; //Прогрессбар ожидания загрузки страницы списка
    protected SuggestsViewGroup suggestsView;
    protected RelativeLayout moreContainer;
    protected RelativeLayout loadPagePanel; //Контейнер лоадера с кнопкой
    protected TextView pageInfoText; //Страница списков
    protected ImageView moreButton; //Кнопка загрузки след.страницы
    protected TextView statusText; //Телекст ошибок загрузки добавачной страницы списка
    protected Button tryAgainButton;
    protected View footerView;
    protected MainService mainService;
    protected RecyclerView recyclerView;
    protected LinearLayout backPanel;
    protected TextView genreName;
    protected ConstraintLayout topPanel;
    protected Activity activity;
    /**
     * Stopped and set to null in onDestroyView if it was assigned.
     */
    protected PagedTrackLoader playbackController;
    /**
     * Set only by setUserVisibleHint. It gates playback-command handling, activation in
     * onActivityCreated and the branches of retryLoad.
     */
    protected boolean userVisible;
    protected App app;
    protected EventLogger playlistStore;
    protected TrackPolicy controller;
    protected TrackListener<Track> trackPager;
    protected TextView emptyDescription;
    protected ConstraintLayout emptyListContainer;
    protected ImageView emptyImage;
    /**
     * Static, so one value is shared by every instance of every subclass. It is written only
     * through setStaticFlag.
     */
    protected static boolean staticFlag = false;
    /**
     * Created in registerPlayerReceiver and unregistered and set to null in onDestroyView, so each
     * new view lifecycle registers it afresh.
     */
    private SolnotoPlayerReceiver playerStatusReceiver;
    private BroadcastReceiver refreshReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so app, controller, trackPager and playlistStore are set
        // before the later lifecycle methods use them.
        initServices();
    }

    private void initServices() {
        // The cast assumes the Application class is App; any other Application throws
        // ClassCastException here.
        app = (App) getActivity().getApplication();
        controller = app.getConstraints();
        trackPager = new RejectDialogPresenter(getFragmentManager());
        playlistStore = app.getEventLogger();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The instance survives configuration changes, so fields keep their values across view
        // rebuilds. That is why activity and refreshReceiver are only set when they are null.
        setRetainInstance(true);
        // Keeps an existing reference. onDestroyView nulls it, so the next view creation picks up
        // the current activity.
        if (activity == null) {
            activity = getActivity();
        }
        View view = inflater.inflate(R.layout.solnoto_category_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listener keeps the same layout manager, so it must be attached after
        // setLayoutManager. It then computes visible positions from the manager that is actually
        // in use.
        attachScrollListener(layoutManager);

        topPanel = (ConstraintLayout) view.findViewById(R.id.top_panel);
        backPanel = (LinearLayout) view.findViewById(R.id.panel_back);
        backPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        genreName = (TextView) view.findViewById(R.id.genre_name);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);

        // Reads the theme's swipeRefreshColor attribute. If the theme lacks it, getResourceId
        // falls back to black.
        int[] indices = {R.attr.swipeRefreshColor};
        TypedArray typedArray = getContext().obtainStyledAttributes(indices);
        int swipedRefreshColor = typedArray.getResourceId(0, android.R.color.black);
        // The TypedArray must be recycled once the value has been read.
        typedArray.recycle();

        refreshLayout.setColorSchemeResources(swipedRefreshColor);

        emptyListContainer = (ConstraintLayout) view.findViewById(R.id.container_for_empty_list);
        emptyImage = (ImageView) view.findViewById(R.id.empty_image);
        emptyDescription = (TextView) view.findViewById(R.id.empty_description);
        apiRequestHelper = new PageInfo();
        loadingProgress = (ProgressBar) view.findViewById(R.id.pbLoading);
        connectionProblemView = (ConnectionProblemView) view.findViewById(R.id.connection_problem_wrapper);

        // Prevents a second registration of the refresh receiver while the retained instance still
        // holds one.
        if (refreshReceiver == null) {
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // An intent with a null action, or any other action, is ignored.
                    if (intent.getAction() != null && intent.getAction().equals("com.rumuz.appNEED_REFRESH_LOCAL_PLAY_LIST")) {
                        reloadPlaylist();
                    }
                }
            };
            // Registered on the application-wide LocalBroadcastManager and removed in
            // onDestroyView.
            LocalBroadcastManager.getInstance(App.instance).registerReceiver(refreshReceiver, new IntentFilter("com.rumuz.appNEED_REFRESH_LOCAL_PLAY_LIST"));
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // mainService stays null until this callback fires. Until then scrollToPlayingTrack and
        // getPlayingPosition return early or return -1.
        app.attachBackup(new App.ServiceConnectionListener() {
            @Override
            public void onServiceConnected(MainService service) {
                mainService = service;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the service on stop means no scrolling to the playing track while the fragment
        // is stopped.
        mainService = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs activity, which onCreateView set, because registerPlayerReceiver registers only
        // when activity is non-null. The footer is built next so the show* helpers have views to
        // work on.
        registerPlayerReceiver();
        initFooter();
        // Covers the case where the fragment became visible before its views and footer existed.
        if (userVisible) {
            activateFragment();
        }
    }

    @Override
    public void onDestroyView() {
        // Both receivers are unregistered only when App.instance exists, and each is nulled so it
        // is registered again for the next view.
        if (App.instance != null) {
            if (refreshReceiver != null) {
                LocalBroadcastManager.getInstance(App.instance).unregisterReceiver(refreshReceiver);
                refreshReceiver = null;
            }
            if (playerStatusReceiver != null) {
                LocalBroadcastManager.getInstance(App.instance).unregisterReceiver(playerStatusReceiver);
                playerStatusReceiver = null;
            }
        }
        try {
            // Clearing activity makes scrollToPlayingTrack, registerWithActivity and
            // registerPlayerReceiver skip their work until a new view sets it again.
            activity = null;
            if (playbackController != null) {
                playbackController.stop();
                playbackController = null;
            }
        } catch (Exception ex) {
            Logger.logException(this, ex);
        }
        // Detaching the adapter lets the RecyclerView release it before the view hierarchy is
        // destroyed.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void setStaticFlag(boolean staticFlag){
        AbstractTrackListFragment.staticFlag = staticFlag;
    }


    private void registerPlayerReceiver() {
        // Builds the receiver only once per view lifecycle. The try block logs any failure instead
        // of letting it escape.
        if (playerStatusReceiver == null) {
            try {
                playerStatusReceiver = new SolnotoPlayerReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Broadcasts that arrive while the fragment is not attached are dropped
                        // entirely, including the super call.
                        if (AbstractTrackListFragment.this.isAdded()) {
                            Bundle info = intent.getExtras();
                            if (info != null) {
                                // Missing keys read as false. Download and delete events are
                                // handled even when the fragment is hidden, and if both flags are
                                // set only the download is handled.
                                boolean isDownload = info.getBoolean("complete_download");
                                boolean isDelete = info.getBoolean("delete_track");
                                if (isDownload) {
                                    Logger.logDebug(LOG_TAG, "INTENT DOWNLOAD");
                                    onTrackDownloaded();
                                }
                                else if (isDelete) {
                                    Logger.logDebug(LOG_TAG, "INTENT DELETE");
                                    onTrackDeleted();
                                }
                                // Playback commands reach only the visible fragment. Only the
                                // first true flag counts, in the order close, pause, start, stop,
                                // before-start.
                                if (userVisible) {
                                    boolean close = info.getBoolean("close");
                                    boolean pause = info.getBoolean("pause_playback");
                                    boolean start = info.getBoolean("start_playback");
                                    boolean stop = info.getBoolean("stop_playback");
                                    boolean beforeStart = info.getBoolean("before_start");
                                    if (close) {
                                        Logger.logDebug(LOG_TAG, "INTENT CLOSE APP");
                                        onCloseApp();
                                    }
                                    else if (pause) {
                                        Logger.logDebug(LOG_TAG, "INTENT PAUSE");
                                        onPausePlayback();
                                    }
                                    else if (start) {
                                        Logger.logDebug(LOG_TAG, "INTENT START");
                                        onStartPlayback();
                                    }
                                    else if (stop) {
                                        Logger.logDebug(LOG_TAG, "INTENT STOP");
                                        onStopPlayback();
                                    }
                                    else if (beforeStart) {
                                        Logger.logDebug(LOG_TAG, "INTENT BEFORE START");
                                        onBeforeStart();
                                    }
                                }
                            }
                            // Runs for every broadcast received while the fragment is added, even
                            // one without extras.
                            super.onReceive(context, intent);
                        }
                    }

                };
            } catch (Exception e) {
                Logger.logException(this, e);
            }
        }
        // Listens for two actions: player status changes and track status changes.
        if (playerStatusReceiver != null && activity != null) {
            IntentFilter filter = new IntentFilter("com.rumuz.appPLAYER_STATUS_CHANGED_IN_LIST_FRAGMENT");
            filter.addAction("com.rumuz.appTRACK_STATUS_CHANGED");
            LocalBroadcastManager.getInstance(App.instance).registerReceiver(playerStatusReceiver, filter);
        }
    }

    /**
     * getPlayingPosition uses it to map the service's current track to a list position.
     */
    public abstract ApiClient getDataLoader();

    /**
     * Can return null before a list exists; getAdjustedPosition and the footer helpers check for
     * that.
     */
    protected abstract HeaderFooterRecyclerAdapter getListAdapter();

    protected void onBeforeStart() {
    }

    protected void onCloseApp() {
    }

    protected void onHidden() {
    }

    /**
     * Called when the local refresh broadcast arrives.
     */
    protected abstract void reloadPlaylist();

    /**
     * Receives a page number from the footer buttons: the current page on retry, the next page on
     * "more".
     */
    protected void onPositionChanged(int newPosition) {
    }

    protected void onTrackDeleted() {
    }

    protected void onTrackDownloaded() {
    }

    protected void onStartPlayback() {
    }

    protected void onPausePlayback() {

    }

    protected void onStopPlayback() {

    }

    protected void onShown() {
    }


    /**
     * Inflated without a parent because the adapter adds it as a footer. It starts hidden until a
     * show* method makes it visible.
     */
    protected void initFooter() {
        footerView = getActivity().getLayoutInflater().inflate(R.layout.list_footer_layout, null);
        moreContainer = (RelativeLayout) footerView.findViewById(R.id.morePanel);
        loadPagePanel = (RelativeLayout) moreContainer.findViewById(R.id.loadPagePanel);
        pageInfoText = (TextView) moreContainer.findViewById(R.id.tvPageInfo);
        statusText = (TextView) moreContainer.findViewById(R.id.tvStatus);
        tryAgainButton = (Button) moreContainer.findViewById(R.id.btnTryAgain);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositionChanged(apiRequestHelper.getCurrentPage());
            }
        });
        moreButton = (ImageView) moreContainer.findViewById(R.id.btnMore);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositionChanged(apiRequestHelper.getNextPage());
            }
        });
        moreContainer.setVisibility(View.GONE);
    }

    protected void showEmptyState(@StringRes int textResId, @DrawableRes int iconResId) {
        emptyListContainer.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(iconResId);
        emptyDescription.setText(textResId);
    }


    protected void hideEmptyState() {
        emptyListContainer.setVisibility(View.GONE);
        // Resource 0 clears the image, so no stale icon is left behind.
        emptyImage.setImageResource(0);
        emptyDescription.setText("");
    }

    @Override
    protected void watchConnection() {
        super.watchConnection();
        // The list stays laid out but is hidden while the connection is being watched or has
        // failed, and unwatchConnection shows it again.
        recyclerView.setVisibility(View.INVISIBLE);
    }
    @Override
    protected void showConnectionProblem() {
        super.showConnectionProblem();
        recyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void unwatchConnection() {
        super.unwatchConnection();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public App getAppInstance() {
        return app;
    }

    @Override
    public void retryLoad(boolean initialLoad) {
        if (initialLoad && userVisible)
            onShown();
        else if(!userVisible)
            onHidden();
    }

    /**
     * Общий вывод ошибки внизу списка
     *
     * @param errorSourceId ошибку
     * @param pageTitle     текст, выводимый жирным перед ошибкой
     */
    protected void showError(int errorSourceId, String pageTitle) {
        // Despite its name, removeFooter adds the footer to the adapter when it has none, so the
        // error appears at the bottom of the list.
        removeFooter();
        if (pageTitle == null) {
            pageTitle = "";
        }
        // Example: title "Page 2" with error text "Network error" gives "Page 2 Network error",
        // and the bold span covers the first 6 characters. A null title gives a leading space and
        // a zero-length span.
        String errorText = pageTitle + " " + getResources().getString(errorSourceId);
        SpannableString text = new SpannableString(errorText);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        text.setSpan(boldSpan, 0, pageTitle.length(), 0);
        statusText.setText(text);
        // In the error state the footer shows only the status text; the page panel and both
        // buttons are hidden.
        moreContainer.setVisibility(View.VISIBLE);
        loadPagePanel.setVisibility(View.GONE);
        pageInfoText.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        tryAgainButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
    }

    protected void showPageNumber(int currentPage, boolean loading) {
        // For the first page while loading, the top progress bar is shown and no footer is added.
        // Otherwise the footer is added. In both cases the page number text is set, for example
        // "3" for showPage(3).
        if (currentPage == 1 && loading) {
            if (loading) {
                showProgress();
            }
        } else {
            removeFooter();
        }
        pageInfoText.setText(Integer.toString(currentPage));
        loadPagePanel.setVisibility(View.VISIBLE);
        moreContainer.setVisibility(View.VISIBLE);
        pageInfoText.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        tryAgainButton.setVisibility(View.GONE);
    }

    protected void showPage(int pageNumber) {
        // Always passes loading as true, so showPage(1) shows the progress bar.
        showPageNumber(pageNumber, true);
    }

    /**
     * Вывод пустого списка
     */
    protected void showNoData() {
        // The empty-data state shows the no-data message and the try-again button, which reloads
        // the current page.
        removeFooter();
        statusText.setText(Tools.getAppResources().getString(R.string.ZException_NO_DATA));
        statusText.setVisibility(View.VISIBLE);
        moreContainer.setVisibility(View.VISIBLE);
        tryAgainButton.setVisibility(View.VISIBLE);
        loadPagePanel.setVisibility(View.GONE);
        pageInfoText.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
    }

    /**
     * Adds the footer only when the adapter exists and has no footers, so repeated calls never add
     * it twice. It always returns null.
     */
    protected Void removeFooter() {
        if (getListAdapter() != null && getListAdapter().getFooterCount() == 0) {
            getListAdapter().addFooterView(footerView);
        }
        return null;
    }

    private void showProgress() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Removes the footer from the adapter when one is present; it is the counterpart of
     * removeFooter.
     */
    protected void attachFooter() {
        if (footerView != null && getListAdapter() != null && getListAdapter().getFooterCount() != 0) {
            getListAdapter().removeFooterView(footerView);
        }
    }

    protected void attachScrollListener(final LinearLayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // The endless-scroll listener asks the subclass for the next page.
                loadNextPage();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, records in the static App.enabled whether the playing
                // track's row is on screen. onResume reads that value.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                    int playingPos = getAdjustedPosition(getPlayingPosition());
                    App.enabled = playingPos >= firstVisiblePos && playingPos <= lastVisiblePos;
                }
            }
        });

    }

    /**
     * Package-private, so a subclass must live in this package to implement it.
     */
    abstract void loadNextPage();

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Ignored when no view has been created yet.
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls back to the playing track on resume only if it was visible when scrolling last
        // stopped.
        if (App.enabled) {
            scrollToPlayingTrack();
        }
    }

    protected boolean isViewReady() {
        try {
            // Any exception while checking the view is logged and treated as not ready.
            return isAdded() && getView() != null;
        } catch (Exception e) {
            Logger.logException(this, e);
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;

        if (isVisibleToUser) {
            // The pager's visibility hint makes this fragment MainActivity's current fragment and
            // tab listener, and the hidden fragment drops that listener.
            registerWithActivity(this);
            activateFragment();
        } else {
            deactivateFragment();
        }
    }

    protected void registerWithActivity(AbstractTrackListFragment maintainer) {
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).setFragment((Fragment) maintainer);
        }
    }

    public void activateFragment() {
        // app is set in onCreate, so a hint that arrives before onCreate skips activation;
        // onActivityCreated then activates the fragment if it is visible.
        if (app != null) {
            refreshContent();
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setListener((TabSelectedAdapter.Listener) this);
            }
        }
    }

    public void deactivateFragment() {
        if(getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setListener((TabSelectedAdapter.Listener) null);
        }
    }

    public void disableRefresh() {
        refreshLayout.setEnabled(false);
    }

    public void enableRefresh() {
        refreshLayout.setEnabled(true);
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    protected void scrollToItem(int position) {
        try {
            // Negative positions and a missing view are ignored. An item that is already on screen
            // causes no scroll.
            if (recyclerView == null || position < 0) {
                return;
            }
            int adjustedPos = getAdjustedPosition(position);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
            if (firstVisiblePos <= adjustedPos && adjustedPos <= lastVisiblePos) {
                return;
            }
            int itemsCount = layoutManager.getItemCount();
            // offset that brings the item roughly to the middle of the visible area
            int offset = (lastVisiblePos - firstVisiblePos) / 2 + (getListAdapter().getSectionTitleCount() / 2);
            if (offset <= 0) {
                offset = 1;
            }

            // Within 50 items it scrolls with animation. Example: target 30 below the screen goes
            // to 30 + 7 = 37. Target 3 above the screen goes to 3 + 4 - 7 = 0. The result is
            // clamped to the item range.
            if (Math.abs(adjustedPos - firstVisiblePos) < 50) {
                int currentPos = adjustedPos + (firstVisiblePos > adjustedPos ? getListAdapter().getSectionTitleCount() - offset : offset);
                if (currentPos < 0) {
                    currentPos = 0;
                }
                if (currentPos >= itemsCount) {
                    currentPos = itemsCount - 1;
                }
                recyclerView.smoothScrollToPosition(currentPos);
            } else {
                // Farther targets jump without animation. Example: target 200 with offset 7 jumps
                // to 193; if target minus offset is negative, the section-title count is
                // subtracted instead.
                int currentPos = adjustedPos - (adjustedPos - offset < 0 ? getListAdapter().getSectionTitleCount() : offset);
                layoutManager.scrollToPosition(currentPos);
            }
        } catch (Exception ex) {
            Logger.logException(this, ex);
        }
    }

    /**
     * Turns a data position into an adapter position by adding the adapter's offset for header or
     * section rows. With no adapter the position is returned unchanged.
     */
    private int getAdjustedPosition(int position) {
        HeaderFooterRecyclerAdapter adapter = getListAdapter();
        int adjustedPos = position;
        if (adapter != null) {
            adjustedPos += adapter.getPositionOffset(position);
        }
        return adjustedPos;
    }

    @Override
    public void onReselected() {
        scrollToPlayingTrack();
    }

    public void scrollToPlayingTrack() {
        try {
            // Needs a bound service, an attached activity and an adapter. A position of -1 means
            // the current track is not in this list.
            if (mainService == null) {
                return;
            }
            if (activity == null) {
                return;
            }
            if (getListAdapter() == null) {
                return;
            }
            int position = getListAdapter().getTrackAction(mainService.getCurrentTrack());
            if (position != -1) {
                scrollToItem(position);
            }
        } catch (Exception ex) {
            Logger.logException(this, ex);
        }
    }

    public int getPlayingPosition() {
        // Returns -1 when there is no loader or no bound service.
        if(getDataLoader() != null && mainService != null)
            return getDataLoader().getTrackAction(mainService.getCurrentTrack());
        return -1;
    }

    /**
     * Default sort key for subclasses that do not override it.
     */
    protected String getDefaultSort() {
        return "popularity";
    }

    protected String getDefaultFilter() {
        return "all";
    }
}
