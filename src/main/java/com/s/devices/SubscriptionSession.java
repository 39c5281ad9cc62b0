package com.s.devices;

public class SubscriptionSession extends DataObject {

    /**
     * Constructor.
     *
     * @param value a {@link com.s.bytes.Bytes}, or null for a default one.
     */
    public SubscriptionSession(com.s.bytes.Bytes value) {
        // A null value becomes a 255-byte default; a given value is used as passed.
        super(TagRegistry.lookup(14647565),
                value == null ? com.s.bytes.Bytes.ofLength(255) : value);
    }
}
