package com.s.logging;

/** {@link com.s.logging.Logger} as the logger of an SDK handler. */
public final class SdkLogger extends com.s.logging.Logger {

    private SdkLogger(String module, String tag, String version) {
        super(module, tag, version);
    }

    public static SdkLogger create(String module, String tag, String version) {
        return new SdkLogger(module, tag, version);
    }
}
