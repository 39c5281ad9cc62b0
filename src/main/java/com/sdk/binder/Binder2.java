package com.sdk.binder;

import com.sdk.trace.Tracer;

/** Gives each sdk component its tracer, as {@link com.s.binding.Binder2} gives loggers. */
public final class Binder2 {

    private Binder2() {
    }

    public static Tracer tracerFor(Object owner) {
        return Tracer.create("ContactlessReaderSdk::core", owner.getClass().getSimpleName(), "3.0.6");
    }
}
