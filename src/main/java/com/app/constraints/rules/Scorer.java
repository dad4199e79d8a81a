/*
 * Generic contract that maps a value to an int score. The implementations here return small codes
 * such as 1, 2 or 8.
 */
package com.app.constraints.rules;

import androidx.annotation.NonNull;

public interface Scorer<T> {

    int score(@NonNull T value);
}
