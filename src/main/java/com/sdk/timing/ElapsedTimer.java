package com.sdk.timing;

/** Measures time over start/stop intervals. */
public interface ElapsedTimer {

    void start();

    void stop();

    void reset();

    long getElapsedMillis();
}
