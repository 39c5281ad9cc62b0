/*
 * Tags each logger with the owner's simple class name, which is empty for an anonymous class.
 */
package com.s.binding;

import com.s.logging.AppLogger;

/** Gives each hub component its logger. */
public final class ComponentLoggers {

    private ComponentLoggers() {
    }

    public static AppLogger loggerFor(Object owner) {
        return AppLogger.create("ContactlessReaderSdk::core", owner.getClass().getSimpleName(), "3.0.6");
    }
}
