package com.s.devices;

public class DsSummaryStatus extends DataObject {
    /**
     * Initialise the tag. If no value is provided, a default one is used.
     *
     * @param value a {@link com.s.bytes.Bytes}
     */
    public DsSummaryStatus(com.s.bytes.Bytes value) {
        // A null value becomes a one-byte default; a given value is used as passed.
        super(TagRegistry.lookup(14647563), value == null ? com.s.bytes.Bytes.ofLength(1) : value);
    }
}
