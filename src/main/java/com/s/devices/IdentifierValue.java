/*
 * Holds the tag 9F03 value under a parent node, and gives a null value six fresh bytes.
 */
package com.s.devices;

import com.s.codec.ByteData;

/** Amount, Other (Numeric), tag 9F03. */
public final class IdentifierValue extends TlvValue {

    public IdentifierValue(ByteData value, TlvNode parent) {
        // 40707 is 0x9F03 in decimal.
        super(TagRegistry.lookup(40707), value != null ? value : ByteData.ofLength(6), parent);
    }
}
