package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.App;
import com.app.FolderPickerDialog;
import com.app.backup.presentation.view.BackupSettingActivity;
import com.app.constraints.storage.PermissionWriter;
import com.app.constraints.storage.PlaybackAllowed;
import com.app.dialog.CreateFolderDialog;
import com.app.timer.presentation.TimerActivity;
import com.app.tools.AppPreferences;
import com.app.ui.equalizer.EqualizerActivity;
import com.rumuz.app.R;

import java.io.File;

/**
 * The settings screen opened from the drawer: equalizer, sleep timer, backup, whether push
 * messages are wanted, the explicit content filter and the download folder.
 */
public class SettingsActivity extends BaseFragmentActivity {

    private PlaybackAllowed explicitState;
    private PermissionWriter explicitWriter;
    private TextView downloadFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getApplication()).getAppComponentGraph().injectSettingsActivity(this);
        setContentView(R.layout.activity_settings);
        setupToolbar(findViewById(R.id.toolbar));
        setTitle(R.string.hamburger_menu_settings);

        findViewById(R.id.settings_equalizer).setOnClickListener(v -> startActivity(new Intent(this, EqualizerActivity.class)));
        findViewById(R.id.settings_sleep_timer).setOnClickListener(v -> startActivity(new Intent(this, TimerActivity.class)));
        findViewById(R.id.settings_backup).setOnClickListener(v -> startActivity(new Intent(this, BackupSettingActivity.class)));

        CheckBox push = findViewById(R.id.settings_push);
        push.setChecked(AppPreferences.isMessagingEnabled(this));
        push.setOnCheckedChangeListener((button, checked) -> AppPreferences.setMessagingEnabled(this, checked));

        // The filter is on while explicit tracks are not allowed.
        CheckBox explicitFilter = findViewById(R.id.settings_explicit_filter);
        explicitFilter.setChecked(!explicitState.isAllowed());
        explicitFilter.setOnCheckedChangeListener((button, checked) -> explicitWriter.setPermitted(!checked));

        downloadFolder = findViewById(R.id.settings_download_folder);
        showDownloadFolder();
        downloadFolder.setOnClickListener(v -> {
            FolderPickerDialog picker = new FolderPickerDialog(this, this::setDownloadFolder);
            picker.setSelectMode(true);
            picker.showDirectory(AppPreferences.getCurrentPath(this));
        });
        // A new folder is made inside the download folder and becomes the download folder.
        findViewById(R.id.settings_create_folder).setOnClickListener(v -> {
            CreateFolderDialog dialog = new CreateFolderDialog();
            dialog.setListener(name -> {
                File folder = new File(AppPreferences.getCurrentPath(this), name);
                if (folder.mkdirs()) {
                    setDownloadFolder(folder.getPath());
                }
            });
            dialog.show(getSupportFragmentManager(), CreateFolderDialog.dialogTag);
        });
    }

    /** Called by the app's graph: the explicit filter's state and writer, over one store. */
    public void setExplicitPermission(PlaybackAllowed state, PermissionWriter writer) {
        explicitState = state;
        explicitWriter = writer;
    }

    private void setDownloadFolder(String path) {
        AppPreferences.setCurrentPath(this, path);
        showDownloadFolder();
    }

    private void showDownloadFolder() {
        downloadFolder.setText(getString(R.string.settings_download_folder, AppPreferences.getCurrentPath(this)));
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
