package com.app.api;

import retrofit2.Response;

/**
 * Turns an unsuccessful API response into an ApiError before its body is used.
 */
public class ResponseChecker {

    private ResponseChecker() {
    }

    /**
     * Throws ApiError with the HTTP status for a non-2xx response, and with -1 for an empty body.
     */
    public static void check(Response<?> response) throws ApiError {
        if (!response.isSuccessful()) {
            throw new ApiError(response.code());
        }
        if (response.body() == null) {
            throw new ApiError(-1);
        }
    }
}
