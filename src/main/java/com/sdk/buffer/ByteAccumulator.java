/*
 * Collects byte arrays as a list of chunks with a running byte total, and toByteArray joins them
 * in the order they were appended. The overloads take raw arrays, single Bytes, ByteSources and
 * other accumulators, and each returns this for chaining; clear resets both the list and the
 * total.
 */
package com.sdk.buffer;

import com.s.dt.ByteSource;
import com.sdk.bytes.Clearable;

import java.util.ArrayList;
import java.util.List;

public final class ByteAccumulator implements Clearable {
    private final List<byte[]> chunks;
    private int size;

    public final ByteAccumulator append(byte[] element) {
        if (element != null) {
            // The array is stored by reference, so changes made to it before toByteArray show up
            // in the result.
            this.chunks.add(element);
            this.size += element.length;
        }
        return this;
    }

    public final ByteAccumulator appendAll(ByteAccumulator others) {
        this.chunks.addAll(others.chunks);
        this.size += others.size;
        return this;
    }

    public final ByteAccumulator append(ByteSource byteSource) {
        return this.append(byteSource != null ? byteSource.toByteArray() : null);
    }

    public final ByteAccumulator append(Byte b) {
        return b != null ? this.append(new byte[]{b.byteValue()}) : this;
    }

    public final ByteAccumulator appendAll(List<? extends ByteSource> byteSources) {
        for (ByteSource source : byteSources) {
            // Unlike append(ByteSource), a null element in this list throws instead of being
            // skipped.
            this.append(source.toByteArray());
        }

        return this;
    }

    public final byte[] toByteArray() {
        byte[] result = new byte[this.size];
        int index = 0;

        for (byte[] chunk : this.chunks) {
            System.arraycopy(chunk, 0, result, index, chunk.length);
            index += chunk.length;
        }

        return result;
    }

    @Override
    public final void clear() {
        this.chunks.clear();
        this.size = 0;
    }

    public ByteAccumulator() {
        super();
        this.chunks = (List) (new ArrayList());
    }
}
