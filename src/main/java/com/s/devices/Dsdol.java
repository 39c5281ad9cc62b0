package com.s.devices;

public class Dsdol extends DataObject {
    /**
     * Initialise the tag. If no value is provided, a default one is used.
     */
    public Dsdol(com.s.bytes.Bytes value, TlvNode node) {
        // A null value becomes a 250-byte default; a given value is used as passed.
        super(TagRegistry.lookup(40795), value == null ? com.s.bytes.Bytes.ofLength(250) : value, node);
    }
}
