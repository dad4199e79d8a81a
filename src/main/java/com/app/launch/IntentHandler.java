package com.app.launch;

import android.content.Context;
import android.content.Intent;

import com.app.Logger;
import com.app.model.musicset.MusicSetBean;

/**
 * Reads what an intent that opens the main screen asks for (its start id, "com.app.EXTRA_START_ID")
 * and tells the callback at once: 101 a music set from a push message, 102 the downloads (from the
 * download notification), 103 a search, 104 a section and page. Other intents ask for nothing.
 */
public class IntentHandler {

    public static final String EXTRA_START_ID = "com.app.EXTRA_START_ID";
    public static final int START_MUSIC_SET = 101;
    public static final int START_DOWNLOADS = 102;
    public static final int START_SEARCH = 103;
    public static final int START_SECTION = 104;

    public interface Callback {
        void onSearchRequested(String query, boolean resetMode);

        void onMusicSetSelected(MusicSetBean musicSet);

        void onLaunchRequested();

        void onSectionSelected(int section, int pagePosition);
    }

    public IntentHandler(Context context, Intent intent, Callback callback) {
        if (intent == null) {
            return;
        }
        int startId = intent.getIntExtra(EXTRA_START_ID, 0);
        Logger.logDebug("IntentHandler", "start id " + startId);
        switch (startId) {
            case START_MUSIC_SET: {
                MusicSetBean musicSet = intent.getParcelableExtra("com.app.EXTRA_MUSIC_SET_ID");
                if (musicSet != null) {
                    callback.onMusicSetSelected(musicSet);
                }
                break;
            }
            case START_DOWNLOADS:
                callback.onLaunchRequested();
                break;
            case START_SEARCH:
                callback.onSearchRequested(intent.getStringExtra("EXTRA_SEARCH_TEXT"), true);
                break;
            case START_SECTION:
                callback.onSectionSelected(intent.getIntExtra("com.rumuz.appmainActivityMode", 0),
                        intent.getIntExtra("com.rumuz.appmainActivitySection", 0));
                break;
            default:
                break;
        }
        // Handled once: a later look at the same intent asks for nothing.
        intent.removeExtra(EXTRA_START_ID);
    }
}
