/*
 * Exposes DEFAULT, the single DefaultMarker instance; its private constructor keeps other code
 * from creating more.
 */
package com.sdk.marker;

public interface Markers {
    static final DefaultMarker DEFAULT = DefaultMarker.INSTANCE;

    public static final class DefaultMarker {
        static final Markers.DefaultMarker INSTANCE = new Markers.DefaultMarker();

        private DefaultMarker() {
        }
    }
}
