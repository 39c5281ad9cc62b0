package com.s.gk;

import com.s.devices.TlvMap;

import java.util.List;

/**
 * A step that holds a list of {@link TlvMap} objects.
 *
 * @see Step
 */
public final class ListStep extends Step {
    public static int cachedStartTime;
    public static int callCount;
    public List<TlvMap> items;

    public ListStep(List<TlvMap> list) {
        items = list;
    }

    @Override
    public void execute() {
        // items must be non-null. An empty list runs no iterations.
        for (TlvMap ignored : items) {
        }
    }

    /**
     * Returns the cached process start time, reading it again once every 6877742 calls.
     */
    public static int processStartTime() {
        // Reads on the first call (count 0) and then every 6877742 calls. Other calls return the
        // cached value.
        int count = callCount;
        int remainder = count % 6877742;
        callCount = count + 1;
        if (remainder != 0) {
            return cachedStartTime;
        }
        // The long-to-int narrowing keeps the low 32 bits, so values past Integer.MAX_VALUE (about
        // 24.8 days) wrap.
        cachedStartTime = (int) android.os.Process.getStartElapsedRealtime();
        return cachedStartTime;
    }
}
