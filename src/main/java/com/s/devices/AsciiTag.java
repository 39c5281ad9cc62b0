package com.s.devices;

import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AsciiTag extends DataObject {

    /**
     * Constructor. If no value is provided, eight '0' characters are used.
     *
     * @param value
     * @param node
     */
    public AsciiTag(com.s.bytes.Bytes value, TlvNode node) {
        // A null value becomes eight ASCII '0' characters, "00000000", shown through AsciiFormat.
        super(TagRegistry.lookup(0x5F2D),
                value == null ? com.s.bytes.Bytes.wrap(Stream.generate(() -> "0").limit(8).collect(Collectors.joining()).getBytes()) : value,
                node, new com.s.format.AsciiFormat(),
                false);
    }
}
