/*
 * Copies a slice of a byte array, and falls back to a zero-filled array when the copy fails.
 */
package com.sdk.data;

import com.sdk.debug.Debug;
import kotlin.collections.ArraysKt;
import kotlin.ranges.RangesKt;

public final class ByteRanges {
    public final byte[] copyRange(byte[] source, int startIndexInclusive, int endIndexExclusive) {
        // The fallback length is end minus start, floored at zero. For example, start 2 and end 10
        // on a four-byte array fails and yields eight zero bytes, while start 5 and end 3 yields
        // an empty array.
        int fallbackSizeToCopy = RangesKt.coerceAtLeast(endIndexExclusive - startIndexInclusive, 0);
        return copyRange(source, startIndexInclusive, endIndexExclusive, fallbackSizeToCopy);
    }

    private static byte[] copyRange(byte[] source,
                                    int startIndexInclusive,
                                    int endIndexExclusive,
                                    int fallbackSizeToCopy
    ) {
        byte[] target;
        try {
            // Any Throwable is caught, including index and argument errors.
            target = ArraysKt.copyOfRange(source, startIndexInclusive, endIndexExclusive);
        } catch (Throwable ex) {
            // The log arguments are prepared here but never written out.
            Debug.Companion logger = Debug.Companion;
            Object[] logArgs = {startIndexInclusive, endIndexExclusive, source};
            target = new byte[fallbackSizeToCopy];
        }
        return target;
    }
}
