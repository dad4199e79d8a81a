/*
 * Wires the equalizer objects to one preferences file, Z_EQ_SHAREDPREFERENCES. createSession
 * builds this package's EqualizerController over an AndroidEqualizerSession. createPresenter
 * builds an EqualizerPresenter over the equalizer.controller EqualizerController with a
 * DefaultPresetEngine. Each call makes its own SharedPreferencesStore, and all of them read and
 * write the same keys.
 */
package net.solnoto.settings;

import android.content.Context;
import android.content.SharedPreferences;

import net.solnoto.equalizer.controller.EqualizerSession;
import net.solnoto.equalizer.controller.PresetSession;
import net.solnoto.equalizer.device.AndroidEqualizerSession;
import net.solnoto.equalizer.engine.DefaultPresetEngine;
import net.solnoto.equalizer.engine.EqualizerRepository;
import net.solnoto.equalizer.engine.EqualizerState;
import net.solnoto.equalizer.engine.PresetEngine;
import net.solnoto.equalizer.engine.Switchable;

public class EqualizerFactory {

	public static EqualizerSession createSession(Context context) {
		return new EqualizerController(createState(context), createPresetSession());
	}

	public static EqualizerPresenter createPresenter(Context context, Switchable actionHandler, PermissionCallback callback) {
		return new EqualizerPresenter(createController(context, actionHandler, callback));
	}

	/**
	 * Fully qualified because this package has its own EqualizerController with a different role.
	 */
	private static net.solnoto.equalizer.controller.EqualizerController createController(Context context, Switchable actionHandler, PermissionCallback callback) {
		return new net.solnoto.equalizer.controller.EqualizerController(createPresetEngine(), createRepository(context), actionHandler,callback);
	}

	private static PresetEngine createPresetEngine() {
		return new DefaultPresetEngine();
	}

	private static EqualizerRepository createRepository(Context context) {
		return createStore(context);
	}

	private static EqualizerState createState(Context context) {
		return createStore(context);
	}

	/**
	 * The same store type serves as the repository for the presenter side and as the state for the
	 * session side.
	 */
	private static SharedPreferencesStore createStore(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("Z_EQ_SHAREDPREFERENCES", Context.MODE_PRIVATE);
		return new SharedPreferencesStore(preferences);
	}

	private static PresetSession createPresetSession() {
		return new AndroidEqualizerSession();
	}

}
