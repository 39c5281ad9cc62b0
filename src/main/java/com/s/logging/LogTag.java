package com.s.logging;

/** {@link com.s.logging.Logger} as the line tag of a flow step. */
public final class LogTag extends com.s.logging.Logger {

    private LogTag(String module, String tag, String version) {
        super(module, tag, version);
    }

    public static LogTag create(String module, String tag, String version) {
        return new LogTag(module, tag, version);
    }
}
