/*
 * Counts start and stop calls so the tracker starts monitoring only on the first start and stops
 * once the count returns to 0. For example, start, start, stop leaves the count at 1 with
 * monitoring still on. Both methods hold the instance lock, so a count change and its tracker call
 * cannot interleave.
 */
package vigo.sdk.tracking;

import java.util.concurrent.atomic.AtomicInteger;

import vigo.sdk.Log2;
import vigo.sdk.SdkConfig;

/**
 * Reference-counted toggle for data collection.
 */
public class DataCollectionController {

    private final AtomicInteger activeCount = new AtomicInteger(0);

    /**
     * Activates data collection on 0→1 transition.
     */
    public synchronized void start() {
        if (activeCount.incrementAndGet() == 1) {
            synchronized (activeCount) {
                SdkConfig.tracker.startMonitoring(true, true);
            }
            Log2.info("sdk", "activate data collection");
        }
    }

    /**
     * Deactivates data collection on 1→0 transition.
     */
    public synchronized void stop() {
        if (activeCount.decrementAndGet() == 0) {
            synchronized (activeCount) {
                SdkConfig.tracker.stopMonitoring();
            }
        }
        Log2.info("sdk", "stop data collection");
    }

    public boolean isActive() {
        // True while starts outnumber stops.
        return activeCount.get() > 0;
    }
}
