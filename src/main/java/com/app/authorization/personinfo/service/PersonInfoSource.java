/*
 * Contract for a source whose observe returns a Completable that signals completion or error.
 */
package com.app.authorization.personinfo.service;

import io.reactivex.Completable;

public interface PersonInfoSource {

    Completable observe();
}
