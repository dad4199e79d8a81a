package com.app.authorization.personinfo.model;

/**
 * Запись кэша с данными о пользователе
 */
public class PersonInfoCacheEntry {

    private PersonInfo info;
    // время сохранения записи
    private Long timestamp;

    /**
     * timestamp is in milliseconds from System.currentTimeMillis. It is boxed, so a null value
     * fails when isStale unboxes it.
     */
    public PersonInfoCacheEntry(PersonInfo info, Long timestamp) {
        this.info = info;
        this.timestamp = timestamp;
    }

    public PersonInfo getInfo() {
        return info;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
