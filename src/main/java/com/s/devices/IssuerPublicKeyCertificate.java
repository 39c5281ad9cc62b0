package com.s.devices;

public class IssuerPublicKeyCertificate extends DataObject {
    /**
     * Constructor.
     *
     * @param value a {@link com.s.bytes.Bytes}, or null for a default one.
     * @param node  a {@link TlvNode}.
     */
    public IssuerPublicKeyCertificate(com.s.bytes.Bytes value, TlvNode node) {
        // A null value becomes a 248-byte default; otherwise the caller's value is used.
        super(TagRegistry.lookup(144), value == null ? com.s.bytes.Bytes.ofLength(248) : value, node);
    }
}
