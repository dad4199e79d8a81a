/*
 * Source of a resource id, read again on each getResourceId call.
 */
package com.app.resources;

public interface ResourceIdProvider {

    int getResourceId();
}
