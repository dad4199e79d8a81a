/*
 * Exception carrying an integer code, given directly or mapped from an ErrorResponse2.
 */
package com.app.livesets.model.exceptions;

import com.app.livesets.model.ErrorResponse2;

public class ApiErrorException extends Exception {
    private int code;

    public ApiErrorException(int code) {
        this.code = code;
    }

    public ApiErrorException(ErrorResponse2 errorResponse){
        // Maps 1 to 3, 0 to 2 and -1 to -1; any other error code leaves code at its default of 0.
        switch (errorResponse.getErrorCode()) {
            case 1:
                code = 3;
                break;
            case 0:
                code = 2;
                break;
            case -1:
                code = -1;
                break;
        }
    }

    public int getCode() {
        return code;
    }
}
