package com.app.api;

import com.app.model.ErrorResponse;

/**
 * An error answer of the music API: the "error" code of a JSON error body, or an HTTP status.
 */
public class ApiError extends Exception {

    private final int code;

    public ApiError(int code) {
        super("api error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Throws when the body is a JSON object that carries an "error" code; any other text passes.
     */
    public static void checkResponse(String json) throws ApiError {
        ErrorResponse error = ErrorResponse.newInstance(json);
        if (error.isError()) {
            throw new ApiError(error.getCode());
        }
    }
}
