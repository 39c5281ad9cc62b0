package com.s.devices;

public class FileControlInformationIssuerDiscretionaryData extends DataObject {

    /**
     * Constructor.
     *
     * @param value a {@link com.s.bytes.Bytes}, or null for a default one
     * @param node  a {@link TlvNode}
     */
    public FileControlInformationIssuerDiscretionaryData(com.s.bytes.Bytes value, TlvNode node) {
        // A null value becomes a 0xdc (220) byte default; node is passed through.
        super(TagRegistry.lookup(48908), value == null ? com.s.bytes.Bytes.ofLength(0xdc) : value, node);
    }
}
