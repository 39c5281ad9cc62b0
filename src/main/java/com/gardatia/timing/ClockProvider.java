package com.gardatia.timing;

/** The clock {@link CachedClock} hands out; {@link #DEFAULT} unless one is set. */
public interface ClockProvider {

    ClockProvider DEFAULT = new ClockProvider() {
    };
}
