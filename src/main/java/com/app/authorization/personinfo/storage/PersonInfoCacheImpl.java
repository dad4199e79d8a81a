/*
 * Cache over PersonInfoStorage and PersonInfoFetcher: reads and writes go to storage as a
 * timestamped entry, while observe fetches and maps a fresh profile without storing it, leaving
 * callers such as PersonInfoManagerImpl to save it.
 */
package com.app.authorization.personinfo.storage;

import android.text.format.DateUtils;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import com.app.authorization.personinfo.model.PersonInfo;
import com.app.authorization.personinfo.model.PersonInfoCacheEntry;
import com.app.authorization.personinfo.model.PersonInfoMapper;
import com.app.authorization.personinfo.model.PersonInfoResponse;

public class PersonInfoCacheImpl implements PersonInfoCache {

    private PersonInfoStorage storage;
    private PersonInfoFetcher fetcher;

    public PersonInfoCacheImpl(PersonInfoStorage storage, PersonInfoFetcher fetcher) {
        this.storage = storage;
        this.fetcher = fetcher;
    }

    @Override
    public PersonInfo getPersonInfo() {
        PersonInfoCacheEntry entry = storage.get();
        // With no stored entry, returns the shared EMPTY instance, which callers test by
        // reference.
        return entry != null ? entry.getInfo() : PersonInfo.EMPTY;
    }

    @Override
    public void save(PersonInfo info) {
        storage.set(new PersonInfoCacheEntry(info, System.currentTimeMillis()));
    }

    @Override
    public void clear() {
        storage.clear();
    }

    /**
     * Запросить данные и преобразовать их в PersonInfo
     */
    @Override
    public Single<PersonInfo> observe() {
        // Cold: each subscription runs a new request, and fetcher errors pass through unchanged.
        return fetcher.fetch()
                .map(new Function<PersonInfoResponse, PersonInfo>() {
                    @Override
                    public PersonInfo apply(PersonInfoResponse value) throws Exception {
                        return map(value);
                    }

                    public PersonInfo map(PersonInfoResponse response) throws Exception {
                        return PersonInfoMapper.map(response);
                    }
                });
    }

    @Override
    public boolean isExpired() {
        PersonInfoCacheEntry entry = storage.get();
        // An absent entry is never expired, so an empty cache is filled only by an explicit
        // refresh.
        return entry != null ? isStale(entry) : false;
    }

    private boolean isStale(PersonInfoCacheEntry entry) {
        // Stale after one hour or when saved in the future: saved at time T, the entry is stale
        // from T+3600001 ms, and also at once if the clock reads T-1.
        return entry.getTimestamp() + DateUtils.HOUR_IN_MILLIS < System.currentTimeMillis()
                || entry.getTimestamp() > System.currentTimeMillis();
    }
}
