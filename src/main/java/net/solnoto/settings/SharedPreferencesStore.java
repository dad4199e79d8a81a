/*
 * Persists equalizer settings in SharedPreferences and turns preference changes into callbacks.
 * Writes go through onEnabledChanged and onBandLevelsChanged with apply. The registered change
 * listener then matches the key and calls the single EnabledListener or SettingsListener with the
 * value read back. Writers and listeners therefore meet only through the stored preferences.
 */
package net.solnoto.settings;

import android.content.SharedPreferences;

import net.solnoto.equalizer.engine.EqualizerRepository;
import net.solnoto.equalizer.engine.EqualizerState.EnabledListener;
import net.solnoto.equalizer.engine.EqualizerState.SettingsListener;
import net.solnoto.equalizer.model.BandLevels;
import net.solnoto.equalizer.model.EqualizerSettingsHolder;

class SharedPreferencesStore implements SharedPreferences.OnSharedPreferenceChangeListener, EqualizerRepository {

	private final SharedPreferences preferences;
	private SettingsListener settingsListener;
	private EnabledListener enabledListener;

	SharedPreferencesStore(SharedPreferences preferences) {
		this .preferences = preferences;
		this .preferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Keys other than the two equalizer keys are ignored.
		switch (key) {
			case "Z_EQ_SETTING":
				notifySettingsChanged();
				break;
			case "Z_EQ_PERMISSION":
				notifyEnabledChanged();
				break;
		}
	}

	private void notifyEnabledChanged() {
		if (enabledListener != null) {
			enabledListener.onEnabledChanged(isEnabled());
		}
	}

	private void notifySettingsChanged() {
		if (settingsListener != null) {
			settingsListener.onSettingsChanged(getBandLevels());
		}
	}

	@Override
	public boolean isEnabled() {
		return preferences.getBoolean("Z_EQ_PERMISSION", false);
	}

	@Override
	public void onEnabledChanged(boolean granted) {
		preferences.edit().putBoolean("Z_EQ_PERMISSION", granted).apply();
	}

	@Override
	public BandLevels getBandLevels() {
		String settings = preferences.getString("Z_EQ_SETTING", "");
		return new EqualizerSettingsHolder(settings);
	}

	@Override
	public void onBandLevelsChanged(BandLevels levels) {
		// getBandLevels rebuilds the levels by passing this string to EqualizerSettingsHolder, so
		// toString of a BandLevels must produce a form that holder reads back.
		preferences.edit().putString("Z_EQ_SETTING", levels.toString()).apply();
	}

	@Override
	public void addSettingsListener(SettingsListener settingsListener) {
		// Only one listener of each kind is kept; adding another replaces the previous one.
		this .settingsListener = settingsListener;
	}

	@Override
	public void addEnabledListener(EnabledListener enabledListener) {
		this .enabledListener = enabledListener;
	}
}
