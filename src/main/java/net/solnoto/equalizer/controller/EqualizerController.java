/*
 * Connects a PresetEngine, which drives the equalizer, with an EqualizerRepository that holds the
 * saved band levels and the enabled flag. Except in release, engine exceptions are caught: listing
 * presets yields an empty list, preset lookups and applies yield null, and a failed switch is
 * recorded as disabled. Applying a preset loads its levels from the engine, saves them to the
 * repository and turns the equalizer on if it was off. State changes go to the engine, then the
 * repository, then the PermissionCallback.
 */
package net.solnoto.equalizer.controller;

import java.util.ArrayList;
import java.util.List;

import net.solnoto.equalizer.engine.EqualizerRepository;
import net.solnoto.equalizer.engine.PresetEngine;
import net.solnoto.equalizer.engine.Switchable;
import net.solnoto.equalizer.model.BandLevels;
import net.solnoto.equalizer.model.PresetInfo;
import net.solnoto.settings.PermissionCallback;

public class EqualizerController {

    private final PresetEngine engine;
    private final EqualizerRepository repository;
    private final Switchable switchable;
    private final PermissionCallback permissionCallback;

    public EqualizerController(PresetEngine engine, EqualizerRepository repository, Switchable switchable, PermissionCallback permissionCallback) {
        this.engine = engine;
        this.repository = repository;
        this.switchable = switchable;
        this.permissionCallback = permissionCallback;
    }

    public boolean isEnabled() {
        return repository.isEnabled();
    }

    public List<PresetInfo> listPresets() {
        try {
            return engine.listPresets();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public PresetInfo getCurrentPreset() {
        BandLevels currentBandLevels = repository.getBandLevels();
        PresetInfo currentInfo = null;
        try {
            // Reapplies the saved levels to the engine and reads back which preset the engine then
            // reports; this stays null if the engine throws.
            currentInfo = engine.applyBandLevels(currentBandLevels);
        } catch (Exception ignored) {
        }
        return currentInfo;
    }

    public PresetInfo applyPreset(PresetInfo presetInfo) {
        try {
            PresetInfo newPresetInfo = applyPresetOrFallback(presetInfo);
            if (!repository.isEnabled()) {
                setEnabledState(true);
            }
            return newPresetInfo;
        } catch (Exception e) {
            return null;
        }
    }

    private PresetInfo applyPresetOrFallback(PresetInfo presetInfo) throws Exception {
        BandLevels bandLevels = engine.loadBandLevels(presetInfo);
        // An empty level array means the engine gave no usable settings, so the saved levels are
        // left alone and the preset they produce is returned instead.
        if (bandLevels.getBandLevels().length > 0) {
            repository.onBandLevelsChanged(bandLevels);
            return presetInfo;
        }
        return getCurrentPreset();
    }

    public boolean toggleEnabled() {
        return setEnabledState(!repository.isEnabled());
    }

    private boolean setEnabledState(boolean newState) {
        try {
            engine.setEnabled(newState);
        } catch (Exception e) {
            // A failed engine call is recorded as disabled, so the repository and the callback
            // never see enabled after the engine refused.
            newState = false;
        }
        repository.onEnabledChanged(newState);
        permissionCallback.onPermissionChanged(newState);
        return newState;
    }

    public void release() {
        engine.release();
    }

    public boolean canEnable() {
        // Enabling is offered only while disabled and while support is reported.
        return !repository.isEnabled() && switchable.isSupported();
    }
}
