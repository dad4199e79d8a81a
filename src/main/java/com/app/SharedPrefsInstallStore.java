/*
 * Persists the install timestamp in SharedPreferences under a fixed key; reads return 0 when
 * nothing was stored, and writes use apply, which commits to disk asynchronously.
 */
package com.app;

import android.content.SharedPreferences;

public class SharedPrefsInstallStore implements AppState {

	private final SharedPreferences prefs;

	public SharedPrefsInstallStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	@Override
	public long getInstallTimestamp() {
		return prefs.getLong("com.rumuz.appAPP_INSTALL_TIMESTAMP", 0L);
	}

	@Override
	public void setInstallTimestamp(long timestamp) {
		prefs.edit().putLong("com.rumuz.appAPP_INSTALL_TIMESTAMP", timestamp).apply();
	}
}
