package com.gardatia.timing;

import android.os.SystemClock;

public abstract class CachedClock {
    public static ClockProvider provider;
    public static int cachedTime;
    public static int callCount;

    /**
     * Returns the cached elapsed realtime, refreshed once every 6609478 calls.
     */
    public static int nextTime() {
        int i = callCount;
        // Count 0 reads the clock; the following 6609477 calls return the cached value.
        int remainder = i % 6609478;
        callCount = i + 1;
        // The elapsed milliseconds are cast to int, so large values are truncated.
        return remainder == 0 ? (cachedTime = (int) SystemClock.elapsedRealtime()) : cachedTime;
    }

    /**
     * Falls back to the default provider when none is set.
     */
    public static ClockProvider getInstance() {
        if (provider == null) {
            provider = ClockProvider.DEFAULT;
        }
        return provider;
    }
}
