package com.s.diagnostics;

import com.s.logging.AppLogger;

/** {@link com.s.binding.ComponentLoggers} for the callers that import it from this package. */
public final class ComponentLoggers {

    private ComponentLoggers() {
    }

    public static AppLogger loggerFor(Object owner) {
        return com.s.binding.ComponentLoggers.loggerFor(owner);
    }
}
