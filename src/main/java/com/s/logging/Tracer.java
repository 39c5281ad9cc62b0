package com.s.logging;

/** {@link com.s.logging.Logger} as the tracer of a processing step. */
public final class Tracer extends com.s.logging.Logger {

    private Tracer(String module, String tag, String version) {
        super(module, tag, version);
    }

    public static Tracer create(String module, String tag, String version) {
        return new Tracer(module, tag, version);
    }
}
