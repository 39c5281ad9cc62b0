package com.s.codec;

/**
 * A byte value as the SDK reads and writes it; {@link ByteData} is the one implementation, and the
 * byte types of the other packages extend this view.
 */
public interface Bytes {

    /** Parses hex digits, see {@link ByteData#fromHex(String)}. */
    static ByteData parse(String hex) {
        return ByteData.fromHex(hex);
    }

    int length();

    boolean isEmpty();

    byte byteAt(int index);

    byte getByte(int index);

    byte get(int index);

    byte[] bytes();

    byte[] toByteArray();

    byte[] toBytes();

    byte[] getBytes();

    void set(int index, int value);

    void setByte(int index, byte value);

    void put(int offset, byte[] bytes);

    void setBytes(int offset, byte[] bytes);

    ByteData append(byte[] bytes);

    ByteData append(Bytes other);

    ByteData append(byte b);

    ByteData slice(int from, int to);

    boolean isBitSet(int byteIndex, int bit);

    int asInt();

    boolean contains(Bytes part);

    String toHex();

    String toHexString();

    void clear();
}
