package com.s.logging;

/** The logger of a hub component, see {@link com.s.binding.ComponentLoggers#loggerFor}. */
public final class AppLogger extends Logger {

    AppLogger(String module, String tag, String version) {
        super(module, tag, version);
    }

    public static AppLogger create(String module, String tag, String version) {
        return new AppLogger(module, tag, version);
    }
}
