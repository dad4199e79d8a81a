/*
 * Cache contract: read, save and clear the stored profile, fetch a fresh one, and check staleness.
 */
package com.app.authorization.personinfo.storage;

import io.reactivex.Single;

import com.app.authorization.personinfo.model.PersonInfo;

public interface PersonInfoCache {

    PersonInfo getPersonInfo();

    void save(PersonInfo info);

    void clear();

    Single<PersonInfo> observe();

    boolean isExpired();
}
