package com.s.gk;

import com.s.util.Bytes;

/**
 * A step corresponding to an EMV tag, holding the tag bytes, the value bytes and the length bytes.
 *
 * @see Step
 */
public final class TagBytesStep extends Step {
    public final byte[] lengthBytes;
    public final byte[] tagBytes;
    public final byte[] valueBytes;

    /**
     * Parameterized constructor.
     *
     * @param tagBytes    Tag octets.
     * @param valueBytes  Value buffer.
     * @param lengthBytes Length octets.
     */
    public TagBytesStep(byte[] tagBytes, byte[] valueBytes, byte[] lengthBytes) {
        // The constructor takes tag, value and length in that order, not tag-length-value. Passing
        // arguments in TLV order swaps value and length.
        this.tagBytes = tagBytes;
        this.valueBytes = valueBytes;
        this.lengthBytes = lengthBytes;
    }

    @Override
    public void execute() {
        Bytes.fromBytes(this.tagBytes).toHex();
        Bytes.fromBytes(this.valueBytes).toHex();
        Bytes.fromBytes(this.lengthBytes).toHex();
    }
}
