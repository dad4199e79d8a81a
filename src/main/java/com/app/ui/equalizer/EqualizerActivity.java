package com.app.ui.equalizer;

import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.app.ab.warning.dialog.EqualizerWarningDialog;
import com.app.warning.SharedPrefsWarningStore;
import com.app.warning.WarningReader;
import com.rumuz.app.R;

import net.solnoto.equalizer.model.PresetInfo;
import net.solnoto.settings.EqualizerFactory;
import net.solnoto.settings.EqualizerPresenter;

import java.util.List;

/**
 * The equalizer screen: turns the equalizer on and off and picks a device preset. The choice is
 * saved and the playing session follows it.
 */
public class EqualizerActivity extends AppCompatActivity implements EqualizerPresenter.View2 {
    private EqualizerPresenter presenter;
    private CheckBox enabled;
    private RadioGroup presets;
    private boolean showing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        setTitle(R.string.equalizer_title);
        enabled = findViewById(R.id.equalizer_enabled);
        presets = findViewById(R.id.equalizer_presets);
        enabled.setOnClickListener(v -> {
            if (enabled.isChecked() && equalizerWarning().isWarningEnabled()) {
                showWarning();
            } else {
                presenter.refresh();
            }
        });
        presenter = EqualizerFactory.createPresenter(this, EqualizerActivity::isEqualizerSupported, granted -> showEnabled(granted));
        presenter.setView(this);
    }

    /** The "equalizer may conflict" warning's state: on until its "don't show again" box is checked. */
    private WarningReader equalizerWarning() {
        return new SharedPrefsWarningStore(PreferenceManager.getDefaultSharedPreferences(this), "equalizerWarning");
    }

    /** Turning the equalizer on waits for the warning's confirm button; cancel leaves it off. */
    private void showWarning() {
        final EqualizerWarningDialog dialog = new EqualizerWarningDialog(this);
        final boolean[] confirmed = {false};
        dialog.setConfirmListener(v -> {
            confirmed[0] = true;
            dialog.dismiss();
        });
        dialog.setOnDismissListener(d -> {
            if (confirmed[0]) {
                presenter.refresh();
            } else {
                showEnabled(false);
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    private static boolean isEqualizerSupported() {
        AudioEffect.Descriptor[] effects = AudioEffect.queryEffects();
        if (effects != null) {
            for (AudioEffect.Descriptor effect : effects) {
                if (AudioEffect.EFFECT_TYPE_EQUALIZER.equals(effect.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void showPresets(List<PresetInfo> list) {
        presets.removeAllViews();
        for (final PresetInfo preset : list) {
            RadioButton button = new RadioButton(this);
            button.setId(preset.getIndex() + 1);
            button.setText(preset.getName());
            button.setOnClickListener(v -> {
                if (!showing) presenter.selectPreset(preset);
            });
            presets.addView(button);
        }
    }

    @Override
    public void showCurrentPreset(PresetInfo preset) {
        showing = true;
        presets.check(preset.getIndex() + 1);
        showing = false;
    }

    @Override
    public void requestPermission(final EqualizerPresenter.Runnable permissionRunnable) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.equalizer_permission)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> permissionRunnable.run())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> showEnabled(false))
                .show();
    }

    @Override
    public void showEnabled(boolean on) {
        enabled.setChecked(on);
    }
}
