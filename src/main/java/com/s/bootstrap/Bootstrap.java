package com.s.bootstrap;

import com.s.hp.ExecutorHolder;

/** Prepares what the SDK's parts share before they are made: the executor of their background tasks. */
public final class Bootstrap {

    private Bootstrap() {
    }

    public static void init() {
        ExecutorHolder.get();
    }
}
