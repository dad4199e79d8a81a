/*
 * Combines reading and writing one boolean flag; the component caches a single store.
 */
package com.app.constraints.settings;

public interface FlagStore extends ReadableFlag, FlagWriter {

}
