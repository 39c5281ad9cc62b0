/*
 * Defines an asynchronous task contract: execute takes a value supplier plus success and failure
 * callbacks, and cancel stops the task. Defaults adds a static helper that drops callbacks by bit
 * mask before delegating. It also adds a counter-based cache of the process start uptime.
 */
package com.s.dm;

import android.os.Process;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface Task<R> {

    void execute(
        final Function0<? extends R> valueProvider,
        final Function1<? super R, Unit> onSuccess,
        final Function1<? super Throwable, Unit> onFailure
   );

    void cancel();

    public static final class Defaults {

        public static int callCount;

        public static int cachedStamp;

        /** Drops onSuccess when bit 1 of the mask is set and onFailure when bit 2 is set. */
        public static <R> void execute(
            Task<R> instance,
            Function0<? extends R> valueProvider,
            Function1<? super R, Unit> onSuccess,
            Function1<? super Throwable, Unit> onFailure,
            int mask,
            Object o
        ) {
            // Any non-null final argument is rejected with UnsupportedOperationException before
            // the mask is read.
            if (o != null) {
                throw new UnsupportedOperationException(
                    "Super calls with default arguments not supported in " +
                        "this target, function: execute"
                );
            } else {
                // Example: mask 6 sets both bits, so execute receives null for onSuccess and for
                // onFailure, while mask 0 passes both through.
                if ((mask & 2) != 0) {
                    onSuccess = null;
                }
                if ((mask & 4) != 0) {
                    onFailure = null;
                }
                instance.execute(valueProvider, onSuccess, onFailure);
            }
        }

        /** Returns the cached process start uptime, read again once every 7585914 calls. */
        public static int currentStamp() {
            // callCount starts at 0, so the first call reads the uptime and calls 2 to 7585914
            // return the cached value.
            if (callCount++ % 7585914 == 0) {
                return cachedStamp = (int) Process.getStartUptimeMillis();
            } else {
                return cachedStamp;
            }
        }

    }

}
