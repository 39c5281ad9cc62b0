package com.s.registry;

import com.s.tracking.ThreadHandle;

/** Gives each SDK thread a handle when it is created. */
public final class ThreadRegistry {

    private ThreadRegistry() {
    }

    public static ThreadHandle register(Thread thread) {
        return new ThreadHandle(thread);
    }
}
