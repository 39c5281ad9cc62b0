package com.s.devices;

import com.s.codec.ByteData;

/** Terminal Type, tag 9F35. */
public final class StatusTagSet extends TlvValue {

    public StatusTagSet(ByteData value, TlvNode parent) {
        super(TagRegistry.lookup(40757), value != null ? value : ByteData.ofLength(1), parent);
    }

    /** Type 14: unattended terminal of a financial institution, online only. */
    public boolean hasFirstStatus() {
        return connect.byteAt(0) == 0x14;
    }

    /** Type 15: unattended, of a financial institution, offline with online capability. */
    public boolean hasSecondStatus() {
        return connect.byteAt(0) == 0x15;
    }

    /** Type 16: unattended, of a financial institution, offline only. */
    public boolean hasThirdStatus() {
        return connect.byteAt(0) == 0x16;
    }
}
