package com.app.services.downloader.source;

import b.a.u;

import com.app.api.model.ContentRightsResponse;

public interface StreamSource<T> {

    /**
     * Implementations may throw IllegalArgumentException when they cannot handle the given item.
     */
    u<ContentRightsResponse> fetch(T t) throws IllegalArgumentException;

}
