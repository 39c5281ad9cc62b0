/*
 * Holds a static lock object and a static int counter, both shared across the process.
 */
package com.sdk.cipher;

public final class SharedState {
    public static final Object lock;
    public static int counter;

    static {
        Object object = new Object();
        lock = object;
    }
}
