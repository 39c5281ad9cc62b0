package com.s.process;

import java.util.concurrent.atomic.AtomicInteger;

/** Numbers for the {@link ProcessKey}s made at run time. */
public final class ProcessIds {

    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private ProcessIds() {
    }

    public static int next() {
        return NEXT.getAndIncrement();
    }
}
