package com.zaldanix.devices;

import com.s.codec.ByteData;
import com.s.devices.TagRegistry;
import com.s.devices.TlvNode;
import com.s.devices.TlvValue;

/** CVM List, tag 8E: amounts X and Y (four binary bytes each), then CVM rules of two bytes (CVM code, condition code) read one after another. */
public final class TransactionState extends TlvValue {

    public TransactionState(ByteData value, TlvNode parent) {
        super(TagRegistry.lookup(142), value != null ? value : ByteData.ofLength(0), parent);
    }

    /** Offset of the next rule to read. */
    private int next = 8;

    /** The list holds both amounts and whole rules of two bytes. */
    public boolean isValid() {
        int length = connect.length();
        return length >= 8 && (length - 8) % 2 == 0;
    }

    /** Rules remain to be read. */
    public boolean isOnline() {
        return next + 2 <= connect.length();
    }

    /** The next rule; each call moves on by one rule. */
    public ByteData nextRule() {
        ByteData rule = connect.slice(next, next + 2);
        next += 2;
        return rule;
    }

    public ByteData getAmountX() {
        return connect.slice(0, 4);
    }

    public ByteData getAmountY() {
        return connect.slice(4, 8);
    }
}
