/*
 * Supplies the record number of the cursor stored in a ReadRecordContext as a byte, and separately
 * caches the JVM's maximum heap size as an int.
 */
package com.s.fk;

import com.s.parse.ByteProvider;

import java.util.Objects;

public final class RecordStatusSource implements ByteProvider {
    private ReadRecordContext context;

    @Override
    public final byte value() {
        // Throws NullPointerException with a message if no cursor has been stored yet.
        Objects.requireNonNull(context.record, "Record is null");
        return context.record.recordNumber();
    }

    RecordStatusSource(ReadRecordContext context) {
        this.context = context;
    }

    // Refreshes the cached value once every 9348724 calls
    public static int maxMemory() {
        int calls = callCount;
        int remainder = calls % 9348724;
        callCount = calls + 1;
        if (remainder != 0) {
            return cachedMaxMemory;
        }
        // The first call, at count 0, computes the value, which is capped at Integer.MAX_VALUE
        // before the cast.
        return cachedMaxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
    }

    public static int callCount, cachedMaxMemory;
}
