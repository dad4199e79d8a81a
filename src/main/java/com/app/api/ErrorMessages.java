package com.app.api;

import android.content.Context;

import com.app.App;
import com.rumuz.app.R;

import java.io.IOException;

/**
 * Texts shown to the user for failed requests and playback errors.
 */
public class ErrorMessages {

    private ErrorMessages() {
    }

    /**
     * A network failure, an API error with its code, or a general failure.
     */
    public static String messageOf(Exception e) {
        Context context = App.getAppContext();
        if (e instanceof IOException) {
            return context.getString(R.string.api_error_network);
        }
        if (e instanceof ApiError) {
            return context.getString(R.string.api_error_server, ((ApiError) e).getCode());
        }
        return context.getString(R.string.api_error_unknown);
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
