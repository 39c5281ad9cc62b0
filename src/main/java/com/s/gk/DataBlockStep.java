package com.s.gk;

import com.s.util.Bytes;

/**
 * Basic data block step holding a buffer together with an offset and a length.
 *
 * @see Step
 */
public final class DataBlockStep extends Step {
    public final int length;
    public final int offset;
    public final byte[] data;

    /**
     * Parameterized constructor.
     *
     * @param data   Data buffer.
     * @param offset Buffer offset.
     * @param length Buffer length.
     */
    public DataBlockStep(byte[] data, int offset, int length) {
        // offset and length are stored as given and are not checked against data.length.
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public void execute() {
        Bytes.fromBytes(this.data).toHex();
        // offset and length are converted as numbers, not as a slice of data.
        Bytes.fromInt(this.offset).toHex();
        Bytes.fromInt(this.length).toHex();
    }
}
