/*
 * ApiErrorException subtype with no state of its own; both constructors pass their argument to the
 * parent unchanged.
 */
package com.app.livesets.model.exceptions;

import com.app.livesets.model.ErrorResponse2;

public class PublishedLiveSetsFailure extends ApiErrorException {
    public PublishedLiveSetsFailure(int code) {
        super(code);
    }

    public PublishedLiveSetsFailure(ErrorResponse2 errorResponse) {
        super(errorResponse);
    }
}
