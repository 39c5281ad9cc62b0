package com.s.devices;

public class VariantSelector extends ModeSelector {
    /**
     * Constructor.
     *
     * @param value a {@link com.s.bytes.Bytes}, or null for a default one
     */
    public VariantSelector(com.s.bytes.Bytes value) {
        // A one-byte default is enough, since ModeSelector writes only byte 0.
        super(TagRegistry.lookup(14647582),
                value == null ? com.s.bytes.Bytes.ofLength(1) : value);
    }
}
