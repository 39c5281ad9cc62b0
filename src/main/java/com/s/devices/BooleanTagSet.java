package com.s.devices;

import com.s.codec.ByteData;

/** A one-byte tag holding a flag: 01 for true, 00 for false. */
public class BooleanTagSet extends TlvNode {

    public BooleanTagSet(TagInfo info, boolean value) {
        super(info, ByteData.fromByte((byte) (value ? 1 : 0)));
    }

    public boolean isSet() {
        return connect.length() > 0 && connect.byteAt(0) != 0;
    }
}
