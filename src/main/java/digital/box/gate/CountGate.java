package digital.box.gate;

import digital.box.storage.EventCounter;

/*
 *	Открывать через каждые n событий
 */
public class CountGate implements Gate {

  private final EventCounter store;

  private final int limit;
  private int count;

  /*
   *    store    -   хранилище счетчика событий
   *    limit    -   лимит - каждый limit-го события Gate будет открыт
   *    margin - гарантированное условие закрытия гейта: 0: сначала открыто
   */
  public CountGate(EventCounter store, int limit, int margin) {

    this.limit = limit;
    this.store = store;

    int last = store.getEventCount();
    if (last > 0 && limit - last > margin) {
      count = last;
    } else {
      count = margin > 0 ? -margin : 0;
    }
  }

  @Override
  public boolean isOpen() {
    boolean allow;

    // Only 0 and counts above limit are open. Example with limit 3 after markPassed: counts 1, 2
    // and 3 are closed, then 4 is open.
    if (count <= limit && count != 0) {
      allow = false;
      count += 1;

    } else {
      allow = true;
    }
    // Written on every call, open or closed, so the position survives a restart.
    store.setEventCount(count);

    return allow;
  }

  @Override
  public void markPassed() {
    count = 1;
    store.setEventCount(count);
  }
}
