package com.app.loader;

import com.app.api.PageInfo;
import com.app.api.counter.Counter;
import com.app.loader.strategy.LoadStrategy;

/**
 * Loads pages through a {@link LoadStrategy}; a page before the last
 * loaded one is skipped unless it is the first page {@link #loadPage}
 */
public final class PagedTrackLoader {

  private Counter api;
  private LoadStrategy strategy;
  private PageInfo callback;
  private int lastPage = 0;

  public PagedTrackLoader(Counter api,
                          LoadStrategy strategy,
                          PageInfo callback) {
    this.api = api;
    this.strategy = strategy;
    this.callback = callback;
  }

  /**
   * @param page holds page number for loading
   */
  public void loadPage(int page) {
    // Page 1 always reloads, as does the current page. A lower page is ignored: with lastPage 3,
    // loadPage(2) does nothing and loadPage(3) reloads.
    if (page == 1 || page >= lastPage) {
      api.setCount(page);
      strategy.load(api);
      lastPage = page;
    }
  }

  /**
   * Loads the next page if there is one
   */
  public void loadMore() {
    // No load is started once the current page reaches the total page count.
    if (callback.getCurrentPage() < callback.getTotalPages()) {
      loadPage(callback.getNextPage());
    }
  }

  /**
   * Cancels the strategy's running load
   */
  public void start() {
    strategy.cancel();
  }

  /**
   * Detaches the strategy from its callback
   */
  public void stop() {
    strategy.detach();
  }
}
