package com.s.devices;

public class FileControlInformationProprietaryTemplate extends DataObject {

    /**
     * Constructor.
     *
     * @param value a {@link com.s.bytes.Bytes}.
     * @param node  a {@link TlvNode}.
     */
    public FileControlInformationProprietaryTemplate(com.s.bytes.Bytes value, TlvNode node) {
        // Tag id 0xA5. A null value becomes a 240-byte default.
        super(TagRegistry.lookup(0xA5), value == null ? com.s.bytes.Bytes.ofLength(240) : value, node);
    }
}
