package com.app.api;

import android.content.Context;

import com.app.App;
import com.rumuz.app.R;

/**
 * Texts shown to the user for playback errors.
 */
public class ErrorMessages {

    private ErrorMessages() {
    }

    /**
     * The text for a player error code; code 4 is a file format the player can't read.
     */
    public static String getMessage(int errorCode) {
        Context context = App.getAppContext();
        if (errorCode == 4) {
            return context.getString(R.string.api_error_format);
        }
        return context.getString(R.string.api_error_playback, errorCode);
    }
}
