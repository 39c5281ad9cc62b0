package com.readersdk.logging;

/** {@link com.s.logging.Logger} as the logger of the reader steps. */
public final class Logger extends com.s.logging.Logger {

    private Logger(String module, String tag, String version) {
        super(module, tag, version);
    }

    public static Logger create(String module, String tag, String version) {
        return new Logger(module, tag, version);
    }
}
