package com.s.gk;

import com.s.util.Bytes;

/**
 * A step that holds two separate byte arrays.
 *
 * @see Step
 */
public final class TwoBytesStep extends Step {
    public final byte[] first;
    public final byte[] second;

    /**
     * Parameterized constructor.
     *
     * @param first  First data buffer.
     * @param second Second data buffer.
     */
    public TwoBytesStep(byte[] first, byte[] second) {
        // Both arrays are kept by reference, so later changes by the caller show through.
        this.first = first;
        this.second = second;
    }

    @Override
    public void execute() {
        Bytes.fromBytes(this.first).toHex();
        Bytes.fromBytes(this.second).toHex();
    }
}
