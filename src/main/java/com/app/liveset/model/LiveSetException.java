package com.app.liveset.model;

import com.app.livesets.model.ErrorResponse2;

/**
 * Unchecked exception carrying an int error code, given directly or mapped from an ErrorResponse2.
 */
public class LiveSetException extends RuntimeException {

    private int code;

    public LiveSetException(int code) {
        this.code = code;
    }

    public LiveSetException(ErrorResponse2 response) {
        // Maps response codes -1, 0 and 1 to -1, 5 and 6; any other code leaves code at 0.
        switch (response.getErrorCode()) {
            case -1:
                this.code = -1;
                break;
            case 0:
                this.code = 5;
                break;
            case 1:
                this.code = 6;
                break;
        }
    }

    public int getCode() {
        return code;
    }
}
