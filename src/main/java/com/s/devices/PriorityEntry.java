package com.s.devices;

import com.s.codec.ByteData;

import java.util.Map;

/**
 * A directory entry (tag 61) of a PPSE response with its position in the directory; its key is
 * the ADF name (tag 4F).
 */
public class PriorityEntry extends HandlerMap {

    private final int order;

    public PriorityEntry(Map<Integer, TlvNode> entries, int order) {
        super(TagRegistry.lookup(0x61), entries);
        this.order = order;
    }

    /** The ADF name of the entry. */
    public ByteData key() {
        return nodes.get(0x4F).getValue();
    }

    public int order() {
        return order;
    }
}
