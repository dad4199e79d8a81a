/*
 * Presenter between an equalizer screen, the View2 interface, and the equalizer controller held in
 * the field named repository. setView pushes the presets, the current preset and the enabled flag.
 * Toggling and preset selection first go through the view's permission request when canEnable
 * reports true, and run directly otherwise. detach drops the view and releases the controller,
 * after which view updates are skipped.
 */
package net.solnoto.settings;

import java.util.List;

import net.solnoto.equalizer.controller.EqualizerController;
import net.solnoto.equalizer.model.PresetInfo;

public class EqualizerPresenter {

	private final EqualizerController repository;

	private View2 view;

	EqualizerPresenter(EqualizerController repository) {
		this .repository = repository;
	}

	public void setView(View2 view) {
		this .view = view;
		pushState();
	}

	private void pushState() {
		View2 view = this .view;
		if (view != null) {
			view.showPresets(repository.listPresets());
			PresetInfo current = repository.getCurrentPreset();
			if (current != null) {
				view.showCurrentPreset(current);
			}
			view.showEnabled(repository.isEnabled());
		}
	}

	public void detach() {
		view = null;
		repository.release();
	}

	public void refresh() {
		if (repository.canEnable()) {
			View2 view = this .view;
			// With no view attached while canEnable is true, the toggle is dropped, since only the
			// view can run the permission callback.
			if (view == null) {
				return;
			}
			view.requestPermission(new Runnable() {

				@Override
				public void run() {
					notifyPermission();
				}

			});
			return;
		}
		notifyPermission();
	}

	private void notifyPermission() {
		boolean enabled = repository.toggleEnabled();
		View2 view = this .view;
		if (view != null) {
			view.showEnabled(enabled);
		}
	}

	public void selectPreset(final PresetInfo preset) {
		if (repository.canEnable()) {
			View2 view = this .view;
			if (view == null) {
				return;
			}
			view.requestPermission(new Runnable() {

				@Override
				public void run() {
					applyPresetAndNotify(preset);
				}

			});
			return;
		}
		applyPresetAndNotify(preset);
	}

	private void applyPresetAndNotify(PresetInfo preset) {
		PresetInfo selected = repository.applyPreset(preset);
		if (selected != null) {
			View2 view = this .view;
			if (view != null) {
				view.showEnabled(repository.isEnabled());
				view.showCurrentPreset(selected);
			}
		}
	}

	public interface View2 {

		void showPresets(List<PresetInfo> presets);

		void showCurrentPreset(PresetInfo preset);

		void requestPermission(Runnable permissionRunnable);

		void showEnabled(boolean enabled);
	}

	/**
	 * This nested Runnable, not java.lang.Runnable, is the type View2.requestPermission takes;
	 * inside this class the name resolves to it.
	 */
	public interface Runnable {

		void run();
	}
}
