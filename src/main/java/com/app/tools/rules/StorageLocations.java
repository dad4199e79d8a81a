package com.app.tools.rules;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.app.Tools;
import com.app.constraints.ConstraintRules;
import com.app.constraints.rules.Ranker;
import com.app.tools.AppPreferences;

import java.io.File;

/**
 * Where a downloaded track is written: a track its rules let the user keep (rank 1) goes to the
 * download folder chosen in the settings (the Music folder until one is picked, a folder path or a
 * document tree URI); any other track goes to the app's own folder.
 */
public class StorageLocations implements RulesFactory<ConstraintRules> {

    static final String PRIVATE_FOLDER = "music";

    private final Context context;
    private final Ranker<ConstraintRules> ranker;

    public StorageLocations(Context context, Ranker<ConstraintRules> ranker) {
        this.context = context.getApplicationContext();
        this.ranker = ranker;
    }

    @Override
    public DocumentFile create(ConstraintRules rules) {
        if (ranker.rank(rules) == 1) {
            String path = AppPreferences.getCurrentPath(context);
            if (Tools.isContentUri(path)) {
                return DocumentFile.fromTreeUri(context, Uri.parse(path));
            }
            return folder(new File(path));
        }
        return folder(new File(context.getFilesDir(), PRIVATE_FOLDER));
    }

    private DocumentFile folder(File dir) {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return DocumentFile.fromFile(dir);
    }
}
