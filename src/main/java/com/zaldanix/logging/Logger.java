package com.zaldanix.logging;

/** {@link com.s.logging.Logger} as the logger of the CVM rules. */
public final class Logger extends com.s.logging.Logger {

    private Logger(String module, String tag, String version) {
        super(module, tag, version);
    }

    public static Logger create(String module, String tag, String version) {
        return new Logger(module, tag, version);
    }
}
