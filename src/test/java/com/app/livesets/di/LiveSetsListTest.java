package com.app.livesets.di;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.App;
import com.app.ServerRule;
import com.app.livesets.model.ActiveLiveSet;
import com.app.livesets.model.LiveSet;
import com.app.livesets.model.PublishedLiveSet;
import com.app.livesets.presentation.LiveSetsContract;
import com.app.paging.PagedTracks;
import com.app.tools.ContextPermissionChecker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The live sets tab's list, built from LiveSetsModule's bindings as LiveSetsComponent builds it:
 * the active sets first, then the published ones page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSetsListTest {

  @Rule
  public ServerRule rule = new ServerRule();

  private final List<String> calls = new ArrayList<>();
  private PagedTracks<LiveSet> shown;

  private final LiveSetsContract.View2 view = new LiveSetsContract.View2() {
    public void showNoInternet() { calls.add("noInternet"); }
    public void openActiveLiveSet(ActiveLiveSet set) { calls.add("active " + set.getId()); }
    public void openPublishedLiveSet(PublishedLiveSet set) { calls.add("published " + set.getId()); }
    public void showLiveSets(PagedTracks<LiveSet> liveSets) { shown = liveSets; calls.add("sets"); }
    public void showEmptyState() { calls.add("empty"); }
    public void showServerError() { calls.add("serverError"); }
    public void showConnectionError() { calls.add("connectionError"); }
    public void showConnectionErrorWithRetry() { calls.add("connectionRetry"); }
    public void showServerErrorWithRetry() { calls.add("serverRetry"); }
    public void showLoading() { calls.add("loading"); }
  };

  private LiveSetsContract.Presenter presenter() {
    LiveSetsModule module = new LiveSetsModule();
    return module.provideLiveSetPresenterContract(module.provideLiveSetRepository(
        module.provideLiveSetApiSource(module.provideLiveSetApi(App.instance.getAnalyticsLogger()),
            App.instance.getTokenProvider()),
        module.providePager(module.provideLiveSetApi(App.instance.getAnalyticsLogger()),
            App.instance.getTokenProvider()),
        module.provideTaskExecutor()), new ContextPermissionChecker(App.instance));
  }

  private void waitFor(String call) throws InterruptedException {
    for (int i = 0; i < 400 && !calls.contains(call); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(calls.toString(), calls.contains(call));
  }

  private static List<Long> ids(List<List<LiveSet>> pages) {
    List<Long> ids = new ArrayList<>();
    for (List<LiveSet> page : pages) for (LiveSet set : page) ids.add(set.getId());
    return ids;
  }

  @Test
  public void theActiveSetsComeFirstThenThePublishedPages() throws Exception {
    LiveSetsContract.Presenter presenter = presenter();
    presenter.attach(view);
    waitFor("sets");

    assertEquals("loading", calls.get(0));
    List<List<LiveSet>> pages = new ArrayList<>();
    shown.getObservable().subscribe(pages::add);
    assertEquals(List.of(501L, 502L, 601L, 602L), ids(pages));
    assertEquals(1, pages.get(0).get(0).getType());
    assertEquals(2, pages.get(0).get(2).getType());
    assertTrue(shown.hasNextPage());

    shown.getNextPageObservable().blockingAwait();
    assertEquals(List.of(501L, 502L, 601L, 602L, 603L), ids(pages));
    assertFalse(shown.hasNextPage());
    presenter.detach();
  }

  @Test
  public void choosingASetOpensItsScreen() throws Exception {
    LiveSetsContract.Presenter presenter = presenter();
    presenter.attach(view);
    waitFor("sets");
    List<List<LiveSet>> pages = new ArrayList<>();
    shown.getObservable().subscribe(pages::add);

    presenter.selectLiveSet(pages.get(0).get(0));
    presenter.selectLiveSet(pages.get(0).get(2));
    waitFor("active 501");
    // A second choice within a second is ignored.
    assertFalse(calls.contains("published 601"));
    presenter.detach();
  }
}
