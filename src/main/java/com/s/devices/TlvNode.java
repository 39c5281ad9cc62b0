package com.s.devices;

import com.s.codec.ByteData;
import com.s.decoder.TlvDecoder;

import java.util.List;

/**
 * One BER-TLV data object of the reader: the tag's dictionary entry and the value bytes. The typed
 * tag classes of this package extend it; {@link Registry} creates the right class for a tag.
 */
public class TlvNode {

    protected final TagInfo info;

    /** The value; the typed tag classes read and write it in place. */
    protected ByteData connect;

    protected final TlvNode parent;

    public TlvNode(TagInfo info, ByteData value) {
        this(info, value, null);
    }

    public TlvNode(TagInfo info, ByteData value, TlvNode parent) {
        this.info = info;
        this.connect = value != null ? value : ByteData.ofLength(0);
        this.parent = parent;
    }

    public int getTag() {
        return info.getTag();
    }

    public int tag() {
        return getTag();
    }

    public int tagNumber() {
        return getTag();
    }

    public ByteData getValue() {
        return connect;
    }

    public ByteData value() {
        return getValue();
    }

    public ByteData getData() {
        return getValue();
    }

    /** The value as it is written into a TLV encoding; tag classes that build it override this. */
    public ByteData getConnect() {
        return connect;
    }

    public TagInfo.Source getOrigin() {
        return info.getSource();
    }

    /** The tag's first category, UNKNOWN for a tag the dictionary does not hold. */
    public TagInfo.Category getCategory() {
        return info.getCategories().isEmpty() ? TagInfo.Category.UNKNOWN : info.getCategories().get(0);
    }

    /** Bit 6 of the tag's first byte marks a constructed (template) tag. */
    public boolean isConstructed() {
        int tag = getTag();
        int first = tag;
        while ((first & ~0xFF) != 0) {
            first >>>= 8;
        }
        return (first & 0x20) != 0;
    }

    /** The data objects inside a constructed value. */
    public List<TlvNode> getChildren() {
        return TlvDecoder.decodeList(connect, this);
    }

    /** The whole encoding: tag, length field and value. */
    public ByteData encode() {
        ByteData value = getConnect();
        return ByteData.fromTag(getTag()).append(ByteData.lengthPrefix(value)).append(value);
    }

    @Override
    public String toString() {
        return info + " = " + connect.toHex();
    }
}
