/*
 * Keeps the event count and the time counter in one private SharedPreferences file, each under its
 * own key. Writes go through apply(), which saves asynchronously. Reads return -1 when nothing has
 * been stored yet.
 */
package digital.box.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsCounterStore implements CounterStore {

    private final SharedPreferences prefs;

    public PrefsCounterStore(Context context) {
        final String STORE_NAME = "ZDigitalBoxPrefs";
        prefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void setEventCount(int eventCount) {
        final String COUNTER_KEY = "EventCounterValue";
        prefs.edit().putInt(COUNTER_KEY, eventCount).apply();
    }

    @Override
    public void setTimeCounter(long time) {
        final String COUNTER_KEY = "TimeCounterValue";
        prefs.edit().putLong(COUNTER_KEY, time).apply();

    }

    @Override
    public int getEventCount() {
        final String COUNTER_KEY = "EventCounterValue";
        // The -1 default makes CountGate's last > 0 test fail, so a count that was never saved is
        // treated as absent.
        return prefs.getInt(COUNTER_KEY, -1);

    }

    @Override
    public long getTimeCounter() {
        final String COUNTER_KEY = "TimeCounterValue";
        return prefs.getLong(COUNTER_KEY, -1);

    }
}
