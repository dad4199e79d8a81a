package digital.box.gate;

import digital.box.clock.Clock;
import digital.box.clock.SystemTimeClock;
import digital.box.storage.TimeCounter;

/*
 *   При попытке разрешения останется закрыт в течение заданного времени
 */
public class TimeGate implements Gate {

    private final TimeCounter timeStore;
    private final Clock clock;


    private final int millisPerSecond = 1000;
    /**
     * Kept in milliseconds, while interval and delay are given in seconds.
     */
    private long intervalMillis;

    private long nextTimeMillis;


    /*
     *    store    -   хранилище счетчика события
     *    interval -   промежуток времени между попытками разрешения
     *    delay     -   отсрочка первой попытки
     */
    TimeGate(TimeCounter store, Clock clock, long interval, long delay) {
        this.timeStore = store;
        this.clock = clock;
        this.intervalMillis = interval * millisPerSecond;

        long curTimeMillis = clock.now();
        long storedMillis = store.getTimeCounter();
        // A stored time in the future is dropped as 0. An unset store gives -1, so -1 + interval
        // is already past.
        long nextTimeMillis1 = storedMillis > curTimeMillis ? 0 : storedMillis + intervalMillis;
        long delayMillis = delay > 0 ? curTimeMillis + delay * millisPerSecond : curTimeMillis;
        // The later time wins. Example: last pass 10 s ago, interval 60 s and delay 5 s, so the
        // gate opens in 50 s.
        nextTimeMillis = Math.max(nextTimeMillis1, delayMillis);
    }

    /*
     *    store    -   хранилище счетчика события
     *    interval -   промежуток времени между попытками разрешения
     *    delay     -   отсрочка первой попытки
     */
    public TimeGate(TimeCounter store, long interval, long delay) {
        this(store, new SystemTimeClock(), interval, delay);
    }

    @Override
    public boolean isOpen() {
        long curTimeMillis = clock.now();
        // Read-only. The gate stays open until markPassed.
        boolean open = nextTimeMillis <= curTimeMillis;

        return open;
    }

    @Override
    public void markPassed() {
        long curTimeMillis = clock.now();
        // The pass time itself is stored, not the next time; the constructor adds the interval
        // back.
        nextTimeMillis = curTimeMillis + intervalMillis;

        timeStore.setTimeCounter(curTimeMillis);
    }
}
