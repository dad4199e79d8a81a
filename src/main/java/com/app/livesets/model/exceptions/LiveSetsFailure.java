/*
 * ApiErrorException subtype with no state of its own; both constructors defer to the parent.
 */
package com.app.livesets.model.exceptions;

import com.app.livesets.model.ErrorResponse2;

public class LiveSetsFailure extends ApiErrorException {
    public LiveSetsFailure(int code) {
        super(code);
    }

    public LiveSetsFailure(ErrorResponse2 errorResponse) {
        super(errorResponse);
    }
}
