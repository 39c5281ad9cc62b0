package com.s.devices;

public class ThemSession extends DataObject {

    /**
     * Constructor.
     *
     * @param value a {@link com.s.bytes.Bytes}, or null for a default one
     */
    public ThemSession(com.s.bytes.Bytes value) {
        // The tag id is negative as an int. A null value becomes a one-byte default.
        super(TagRegistry.lookup(-16777200), value == null ? com.s.bytes.Bytes.ofLength(0x01) : value);
    }
}
