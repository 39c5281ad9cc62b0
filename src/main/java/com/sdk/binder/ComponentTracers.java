package com.sdk.binder;

import com.sdk.trace.Tracer;

/** Gives each sdk component its tracer, as {@link com.s.binding.ComponentLoggers} gives loggers. */
public final class ComponentTracers {

    private ComponentTracers() {
    }

    public static Tracer tracerFor(Object owner) {
        return Tracer.create("ContactlessReaderSdk::core", owner.getClass().getSimpleName(), "3.0.6");
    }
}
