/*
 * Reports wall-clock time as milliseconds since the Unix epoch.
 */
package digital.box.clock;

public class SystemTimeClock implements Clock {

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
