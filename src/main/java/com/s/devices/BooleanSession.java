package com.s.devices;

public class BooleanSession extends BooleanTagSet {

    /**
     * Initialise the tag with a boolean value.
     */
    public BooleanSession(boolean value) {
        // Tag id 0xFF000004 is negative as an int; the flag goes to BooleanTagSet.
        super(TagRegistry.lookup(0xFF000004), value);
    }
}
