package com.s.logging;

/** Names where a component's log lines come from: module, component and version. */
public class Logger {

    private final String module;
    private final String tag;
    private final String version;

    protected Logger(String module, String tag, String version) {
        this.module = module;
        this.tag = tag;
        this.version = version;
    }

    public static Logger create(String module, String tag, String version) {
        return new Logger(module, tag, version);
    }

    @Override
    public String toString() {
        return module + "/" + tag + " " + version;
    }
}
