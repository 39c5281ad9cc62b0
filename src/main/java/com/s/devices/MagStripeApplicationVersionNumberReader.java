package com.s.devices;

public class MagStripeApplicationVersionNumberReader extends DataObject {
    /**
     * Initialise the tag. If no value is provided, a default one is used.
     *
     * @param value a {@link com.s.bytes.Bytes}
     */
    public MagStripeApplicationVersionNumberReader(com.s.bytes.Bytes value) {
        // A null value becomes a two-byte default; a given value is used as passed.
        super(TagRegistry.lookup(40813), value == null ? com.s.bytes.Bytes.ofLength(2) : value);
    }
}
