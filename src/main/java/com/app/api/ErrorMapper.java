package com.app.api;

import com.rumuz.app.R;

/**
 * The text (a string resource) for a player error code, as ExoPlayerWrapper and AudioPlayer
 * report them: 0 timeout, 1 the decoder failed, 2 a network failure, 3 a secure connection
 * failure, 4 a file format the player can't read, 423 a track locked on the server, 500 a server
 * failure; anything else is an unknown error.
 */
public final class ErrorMapper {

    private ErrorMapper() {
    }

    public static int getErrorRes(int errorCode) {
        switch (errorCode) {
            case 0:
                return R.string.player_error_timeout;
            case 1:
                return R.string.player_error_decoder;
            case 2:
                return R.string.api_error_network;
            case 3:
                return R.string.player_error_secure_connection;
            case 4:
                return R.string.api_error_format;
            case 423:
                return R.string.player_error_locked;
            case 500:
                return R.string.player_error_server;
            default:
                return R.string.unknowm_error;
        }
    }
}
