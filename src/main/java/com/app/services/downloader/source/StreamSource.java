/*
 * Produces a deferred Single of content-rights data for one item.
 */
package com.app.services.downloader.source;

import io.reactivex.Single;

import com.app.api.model.ContentRightsResponse;

public interface StreamSource<T> {

    Single<ContentRightsResponse> fetch(T t) throws IllegalArgumentException;

}
