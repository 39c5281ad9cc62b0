package com.s.diagnostics;

import com.s.logging.AppLogger;

/** {@link com.s.binding.Binder2} under the name some callers use. */
public final class Binder2 {

    private Binder2() {
    }

    public static AppLogger loggerFor(Object owner) {
        return com.s.binding.Binder2.loggerFor(owner);
    }
}
