/*
 * Declares a factory for timed Task objects with a reset hook. Defaults supplies a static
 * createTask helper that resolves the timeout from a mask. It also keeps a counter-based cached
 * reading of the process start elapsed time.
 */
package com.s.dm;

import android.os.Process;

/**
 * Creates Task instances.
 */
public interface TaskFactory {

    <R> Task<R> createTask(long timeout);

    void reset();

    public static final class Defaults {

        public static int callCount;
        public static int cachedStamp;

        /** Uses a timeout of 0 when bit 0 of the mask is set. */
        public static <R> Task<R> createTask(
            TaskFactory instance,
            long timeoutInMillis,
            int mask,
            Object o
        ) {
            // A non-null trailing argument aborts with UnsupportedOperationException; only null
            // reaches createTask.
            if (o != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in " +
                    "this target, function: getJob"
                );
            } else {
                long timeout;
                // Example: mask 1 with timeoutInMillis 5000 creates the task with timeout 0, while
                // mask 0 keeps 5000.
                if ((mask & 1) != 0) {
                    timeout = 0L;
                } else {
                    timeout = timeoutInMillis;
                }
                return instance.createTask(timeout);
            }
        }

        /** Returns the cached process start time, read again once every 8368215 calls. */
        public static int currentStamp() {
            if (callCount++ % 8368215 == 0) {
                return cachedStamp = (int) Process.getStartElapsedRealtime();
            } else {
                return cachedStamp;
            }
        }

    }
}
