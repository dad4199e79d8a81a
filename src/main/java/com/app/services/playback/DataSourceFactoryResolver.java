package com.app.services.playback;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Gives the data source factory that reads a given source (plain or encrypted file, stream).
 */
public interface DataSourceFactoryResolver<T> {
    DataSource.Factory createFactory(T source);
}
