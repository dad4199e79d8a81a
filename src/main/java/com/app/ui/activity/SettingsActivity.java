package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;

import com.app.backup.presentation.view.BackupSettingActivity;
import com.app.timer.presentation.TimerActivity;
import com.app.tools.AppPreferences;
import com.app.ui.equalizer.EqualizerActivity;
import com.rumuz.app.R;

/**
 * The settings screen opened from the drawer: equalizer, sleep timer, backup, and whether push
 * messages are wanted.
 */
public class SettingsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar(findViewById(R.id.toolbar));
        setTitle(R.string.hamburger_menu_settings);

        findViewById(R.id.settings_equalizer).setOnClickListener(v -> startActivity(new Intent(this, EqualizerActivity.class)));
        findViewById(R.id.settings_sleep_timer).setOnClickListener(v -> startActivity(new Intent(this, TimerActivity.class)));
        findViewById(R.id.settings_backup).setOnClickListener(v -> startActivity(new Intent(this, BackupSettingActivity.class)));

        CheckBox push = findViewById(R.id.settings_push);
        push.setChecked(AppPreferences.isMessagingEnabled(this));
        push.setOnCheckedChangeListener((button, checked) -> AppPreferences.setMessagingEnabled(this, checked));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
