package com.s.devices;

import com.s.codec.ByteData;

/** A primitive tag of the reader's own data, kept without a parent template. */
public class TlvLeaf extends TlvNode {

    public TlvLeaf(TagInfo info, ByteData value) {
        super(info, value);
    }
}
