/*
 * Keeps a PresetSession in step with the stored equalizer state by listening to it. While the
 * state is enabled, the preset index given to open is opened and the stored band levels are
 * applied. Turning it off releases the session but keeps the index, so turning it on again reopens
 * the same preset. Every band change is pushed to the session, and exceptions from it are caught
 * and not rethrown.
 */
package net.solnoto.settings;

import net.solnoto.equalizer.controller.EqualizerSession;
import net.solnoto.equalizer.controller.PresetSession;
import net.solnoto.equalizer.engine.EqualizerState;
import net.solnoto.equalizer.engine.EqualizerState.EnabledListener;
import net.solnoto.equalizer.engine.EqualizerState.SettingsListener;
import net.solnoto.equalizer.model.BandLevels;

import unnamed.fix;

class EqualizerController implements EqualizerSession, EnabledListener, SettingsListener {

	private static final String TAG = EqualizerController.class.getName();
	private final EqualizerState state;
	private final PresetSession session;
	private Integer presetIndex;

	EqualizerController(EqualizerState state, PresetSession session) {
		this.state = state;
		this.session = session;
		this.state.addEnabledListener(this);
		this.state.addSettingsListener(this);
	}

	@Override
	public void open(int index) {
		presetIndex = index;
		if (state.isEnabled()) {
			applyPendingBands();
		}
	}

	@Override
	public void release() {
		session.release();
		// With the index cleared, a later enable opens nothing until open is called again.
		presetIndex = null;
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		if (enabled) {
			applyPendingBands();
			return;
		}
		session.release();
	}

	private void applyPendingBands() {
		if (presetIndex != null) {
			session.open(presetIndex);
			applyBandsSafely(state.getBandLevels());
		}
	}

	@Override
	public void onSettingsChanged(BandLevels bands) {
		applyBandsSafely(bands);
	}

	private void applyBandsSafely(BandLevels bands) {
		try {
			session.applyBands(bands);
		} catch (Exception e) {
			fix.a();
		}
	}

}
