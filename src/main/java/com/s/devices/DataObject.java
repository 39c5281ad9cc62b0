package com.s.devices;

/** A tag whose subclass edits its value bytes through {@link #flags}. */
public abstract class DataObject extends TlvNode {

    /** The node's value (the same object as {@link #connect}). */
    protected final com.s.bytes.Bytes flags;

    protected DataObject(TagInfo info, com.s.bytes.Bytes value) {
        this(info, value, null);
    }

    protected DataObject(TagInfo info, com.s.bytes.Bytes value, TlvNode parent) {
        // Every Bytes is a ByteData: the byte types of the other packages are views of it.
        super(info, (com.s.codec.ByteData) value, parent);
        this.flags = connect;
    }
}
