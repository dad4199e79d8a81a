package com.app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.app.App;
import com.app.Tools;
import com.app.dialogs.DialogProvider;
import com.app.tools.AppPreferences;
import com.rumuz.app.R;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Offers the update when the server's options (latestVersionCode, from the start-up sync) name a
 * newer version than the one installed, unless the user chose to skip that version.
 */
public class UpdateDialogProvider implements DialogProvider {

    @Nullable
    @Override
    public Dialog createDialog(final Activity activity, long now) {
        final int latest = latestVersionCode(App.instance.getServerOptions());
        if (latest <= installedVersionCode(activity) || latest == AppPreferences.getSkipThisVersion(activity)) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.update_dialog_title)
                .setMessage(R.string.update_dialog_message)
                .setPositiveButton(R.string.update_dialog_update, (dialog, which) -> Tools.openStorePage(activity))
                .setNegativeButton(R.string.update_dialog_skip, (dialog, which) -> AppPreferences.setSkipThisVersion(activity, latest))
                .create();
    }

    private static int latestVersionCode(Map<String, String> options) {
        try {
            return Integer.parseInt(options.get("latestVersionCode"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int installedVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Integer.MAX_VALUE;
        }
    }
}
