package com.sdk.dispatch;

/** Filler arguments of the buffer operations ({@code ByteSlice.invoke}); their values are not read. */
public final class DispatchNoise {

    private DispatchNoise() {
    }

    public static int next() {
        return 0;
    }
}
