package com.s.devices;

public class HoldTimeValue extends DataObject {
    /**
     * Initialise the tag. If no value is provided, a default one is used.
     *
     * @param value a {@link com.s.bytes.Bytes}
     */
    public HoldTimeValue(com.s.bytes.Bytes value) {
        // A null value becomes a one-byte default; a given value is used as passed.
        super(TagRegistry.lookup(14647600), value == null ? com.s.bytes.Bytes.ofLength(1) : value);
    }
}
