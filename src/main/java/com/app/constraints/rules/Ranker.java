/*
 * Generic contract that maps an item to an int rank. CompositeTrackPolicy combines these ranks
 * with bitwise OR.
 */
package com.app.constraints.rules;

import androidx.annotation.NonNull;

public interface Ranker<T> {

    int rank(@NonNull T item);
}
