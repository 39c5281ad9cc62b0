package com.s.devices;

public class ShippedSession extends DataObject {

    /**
     * Initialise the tag. If no value is provided, a default one is used.
     */
    public ShippedSession(com.s.bytes.Bytes value) {
        // A null value becomes a 0xA0 (160) byte default; a given value is used as passed.
        super(TagRegistry.lookup(57187),
                value == null ? com.s.bytes.Bytes.ofLength(0xA0) : value);
    }
}
