package com.s.devices;

public class LogEntry extends DataObject {
    /**
     * Initialise the tag. If no value is provided, a default one is used.
     *
     * @param value a {@link com.s.bytes.Bytes}
     */
    public LogEntry(com.s.bytes.Bytes value, TlvNode node) {
        // A null value becomes a two-byte default; node is passed on unchanged.
        super(TagRegistry.lookup(40781), value == null ? com.s.bytes.Bytes.ofLength(2) : value, node);
    }
}
