package com.s.devices;

import com.s.codec.ByteData;

/** A tag whose value the subclass reads field by field through {@link #connect}. */
public abstract class TlvValue extends TlvNode {

    protected TlvValue(TagInfo info, ByteData value, TlvNode parent) {
        super(info, value, parent);
    }

    protected TlvValue(TagInfo info, ByteData value) {
        super(info, value);
    }
}
