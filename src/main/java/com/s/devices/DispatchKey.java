package com.s.devices;

/** Key argument of {@link com.s.codec.ByteData#dispatch}; the dispatcher does not read it. */
public final class DispatchKey {

    private DispatchKey() {
    }

    public static int value() {
        return 0;
    }
}
