package com.s.tracking;

/** Handle of a thread registered with {@link com.s.registry.ThreadRegistry}. */
public final class ThreadHandle {

    private final Thread thread;

    public ThreadHandle(Thread thread) {
        this.thread = thread;
    }

    public Thread getThread() {
        return thread;
    }
}
