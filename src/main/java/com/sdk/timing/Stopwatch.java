/*
 * Measures time across repeated start and stop pairs, adding each interval to a running nanosecond
 * total that getElapsedMillis reports in whole milliseconds.
 */
package com.sdk.timing;

public final class Stopwatch implements ElapsedTimer {
    private long startNanos;
    private long elapsedNanos;
    private final int nanosPerMilli;

    @Override
    public void start() {
        this.startNanos = System.nanoTime();
    }

    @Override
    public void stop() {
        // A stop with no running start does nothing, and an interval that is still running is not
        // counted.
        if (this.startNanos > 0L) {
            this.elapsedNanos += System.nanoTime() - this.startNanos;
            this.startNanos = 0L;
        }

    }

    @Override
    public void reset() {
        this.elapsedNanos = 0L;
        this.startNanos = 0L;
    }

    @Override
    public long getElapsedMillis() {
        return this.elapsedNanos / this.nanosPerMilli;
    }

    public Stopwatch() {
        this.nanosPerMilli = 1000000;
    }
}
