/*
 * Wraps tag 40796 from TagRegistry as a DataObject, using an eight-byte Bytes.ofLength value when
 * none is given.
 */
package com.s.devices;

public class DsRequestedOperatorId extends DataObject {

    /**
     * Constructor.
     *
     * @param value a {@link com.s.bytes.Bytes}.
     */
    public DsRequestedOperatorId(com.s.bytes.Bytes value) {
        super(TagRegistry.lookup(40796), value == null ? com.s.bytes.Bytes.ofLength(0x08) : value);
    }
}
