package com.app.api;

import android.content.Context;

import com.app.App;
import com.rumuz.app.R;

/**
 * Texts for the load error codes: 1 no connection, 2 a server error, anything else unknown.
 */
public class ApiErrors {

    private ApiErrors() {
    }

    public static String messageFor(int code) {
        Context context = App.getAppContext();
        switch (code) {
            case 1:
                return context.getString(R.string.api_error_network);
            case 2:
                return context.getString(R.string.api_error_server, code);
            default:
                return context.getString(R.string.api_error_unknown);
        }
    }
}
