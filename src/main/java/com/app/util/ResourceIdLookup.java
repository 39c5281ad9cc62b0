/*
 * Maps a resource name to an integer resource ID through a single method.
 */
package com.app.util;

public interface ResourceIdLookup {
    int getResourceId(String resourceName);
}
