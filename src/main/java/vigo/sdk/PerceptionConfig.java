package vigo.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server configuration controlling how often polls happen, etc.
 */
public class PerceptionConfig {
	int threshold;
	private final int frequencyPerMonth;
	static PerceptionConfig instance;

	final long ttl;
	final long requestedTime;
	boolean inQuota;
	Map<String, List<Question>> questionsByScenario;
	long minSessionTime;

	/**
	 * Stamps the config with the current wall-clock time, so the ttl is counted from the moment of
	 * creation.
	 */
	PerceptionConfig(int frequency, long ttl, boolean inQuota, int threshold, Map<String, List<Question>> questionsByScenario, long minSessionTime) {
		this(System.currentTimeMillis(), frequency, ttl, inQuota, threshold, questionsByScenario, minSessionTime);
	}

	private PerceptionConfig(long requesteTime, int frequency, long ttl, boolean inQuota, int threshold, Map<String, List<Question>> questionsByScenario, long minSessionTime) {
		this.requestedTime = requesteTime;
		this.frequencyPerMonth = frequency;
		this.ttl = ttl;
		this.inQuota = inQuota;
		this.threshold = threshold;
		this.questionsByScenario = questionsByScenario;
		this.minSessionTime = minSessionTime;

		// Every construction, including a load from preferences, replaces the shared instance and
		// writes the whole config back to preferences.
		instance = this;
		saveConfig();
	}

	/**
	 * Returns the previously saved config.
	 * @return the previously saved config, or {@code null} if it has expired
	 * or there is no config saved.
	 */
	private static PerceptionConfig loadConfig() {
		final SharedPreferences prefs = SdkConfig.prefs.getPreferences();
		// requestedTime is read back from the stored "requested" value, so the ttl counts from the
		// original request, and a missing value or the default ttl of 0 gives null.
		PerceptionConfig config = new PerceptionConfig(
				prefs.getLong("requested", 0L),
				prefs.getInt("freqPerMonth", 3400),
				prefs.getLong("ttl", 0L),
				prefs.getBoolean("isInQuota", true),
				prefs.getInt("threshold", 4),
				new HashMap<String, List<Question>>() {{
					// Only the rating and bad-rating scenarios are restored, and a missing key
					// parses as an empty list.
					put(SdkConfig.ratingKey, Question.parseList(prefs.getString(SdkConfig.ratingKey, "[]")));
					put(SdkConfig.badRatingKey, Question.parseList(prefs.getString(SdkConfig.badRatingKey, "[]")));
				}}, prefs.getLong("minSessionTime", 0L)
		);

		if (config.requestedTime + config.ttl > System.currentTimeMillis()) {
			instance = config;
			return config;
		}

		return null;
	}

	/**
	 * Saves the config to disk.
	 */
	private void saveConfig() {
		final SharedPreferences.Editor editor = SdkConfig.prefs.getPreferences().edit();
		editor.putLong("requested", requestedTime)
				.putInt("freqPerMonth", frequencyPerMonth)
				.putLong("ttl", ttl)
				.putBoolean("isInQuota", inQuota)
				.putInt("threshold", threshold)
				.putString(SdkConfig.ratingKey, Question.serializeList(questionsByScenario.get(SdkConfig.ratingKey)))
				.putString(SdkConfig.badRatingKey, Question.serializeList(questionsByScenario.get(SdkConfig.badRatingKey)))
				.putLong("minSessionTime", minSessionTime)
				.apply();
	}

	/**
	 * Utility to get the perception config.
	 * @return the previously saved config, or {@code null} if there is no valid
	 * config saved.
	 */
	static PerceptionConfig getConfig() {
		final PerceptionConfig config = loadConfig();
		if (config == null) {
			return null;
		} else {
			// Repeats the expiry test from loadConfig against a later clock reading.
			if (config.requestedTime + config.ttl < System.currentTimeMillis()) {
				return null;
			}
			Log2.info("VigoUserPerceptionConfig", "getConfig: not null");
			return config;
		}
	}

	/**
	 * Allowed only when the milliseconds since the last recorded poll exceed frequencyPerMonth and
	 * the server marked the user in quota. In addition, the checkpoint must have no timestamp (0)
	 * or be more than minSessionTime ms old on the elapsed-realtime clock.
	 */
	public boolean isAllowed(Context context, Checkpoint checkpoint) {
		long delta =  System.currentTimeMillis() - getLastUpdate();
		Log2.infoFormatted("VigoUserPerceptionConfig", "isAllowed delta = %d", delta);
		Log2.infoFormatted("VigoUserPerceptionConfig", "isAllowed period = %d", frequencyPerMonth);
		Log2.info("VigoUserPerceptionConfig", "minSessionTime from server is: " + minSessionTime);
		long time = checkpoint.getTimestamp();
		Log2.info("VigoUserPerceptionConfig", "isAllowed: " + (SystemClock.elapsedRealtime() - time));

		// delta > 0 rejects a stored last_update that lies ahead of the current clock.
		return ((frequencyPerMonth < delta) && (delta > 0) && (inQuota))
				&& (time == 0 || SystemClock.elapsedRealtime() - time > minSessionTime);
    }

	private long getLastUpdate() {
		final SharedPreferences prefs = SdkConfig.prefs.getPreferences();
		// Used when no poll was ever recorded, so the first check sees a large delta.
		long someTimeFrom2000 = 962013622000L;
		long lastPollTimestamp = prefs.getLong("last_update", someTimeFrom2000);
		return lastPollTimestamp;
	}

	/**
	 * Stores the time that isAllowed measures delta from.
	 */
	void recordPollTime() {
		final long now = System.currentTimeMillis();
		final SharedPreferences prefs = SdkConfig.prefs.getPreferences();

		Log2.infoFormatted("VigoUserPerceptionConfig", "setLastPerceptionPollTimeInMillis %d", now);
		prefs.edit().putLong("last_update", now).apply();
	}
}
