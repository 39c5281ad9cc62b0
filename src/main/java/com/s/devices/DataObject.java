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
        this.format = null;
    }

    /**
     * A tag whose value reads as text through {@code format}; whether it is constructed follows from its tag
     * number ({@link #isConstructed}), so {@code constructed} is not kept.
     */
    protected DataObject(TagInfo info, com.s.bytes.Bytes value, TlvNode parent, com.s.format.AsciiFormat format,
            boolean constructed) {
        super(info, (com.s.codec.ByteData) value, parent);
        this.flags = connect;
        this.format = format;
    }

    /** How the value reads as text, or null: as hex. */
    protected final com.s.format.AsciiFormat format;

    @Override
    public String toString() {
        return format != null ? info + " = " + format.format(connect) : super.toString();
    }
}
