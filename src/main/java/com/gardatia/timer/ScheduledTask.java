package com.gardatia.timer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** An action that runs once its delay has passed, unless it is cancelled first. */
public final class ScheduledTask<T> {

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "transaction-timer");
        thread.setDaemon(true);
        return thread;
    });

    private final ScheduledFuture<?> future;

    private ScheduledTask(ScheduledFuture<?> future) {
        this.future = future;
    }

    /** Runs action on the timer's thread once delayMillis have passed. */
    public static ScheduledTask<kotlin.Unit> schedule(long delayMillis, kotlin.jvm.functions.Function0<kotlin.Unit> action) {
        return new ScheduledTask<>(TIMER.schedule(action::invoke, delayMillis, TimeUnit.MILLISECONDS));
    }

    /** The action does not run if it has not yet. */
    public void cancel() {
        future.cancel(false);
    }
}
