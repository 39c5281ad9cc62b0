package com.s.codec;

import java.util.Arrays;

/**
 * Growable byte buffer behind every byte value of the SDK (TLV values, command data). The other
 * byte types ({@code com.s.bytes.Bytes}, {@code com.s.util.Bytes}, ...) are views of {@link Bytes}
 * whose factories hand on to this class.
 *
 * <p>Bit numbers run from 1 (least significant) to 8 (most significant), as in the EMV books.</p>
 */
public final class ByteData implements Bytes, com.s.bytes.Bytes, com.s.buffers.Bytes, com.s.bytes.ByteString, com.s.bytes.ByteData, com.s.util.Bytes,
        com.mpos.data.Bytes, com.zaldanix.bytes.Bytes, com.sdk.bytes.ByteSlice {

    private byte[] data;

    private ByteData(byte[] data) {
        this.data = data;
    }

    /** A zero-filled value of the given length. */
    public static ByteData ofLength(int length) {
        return new ByteData(new byte[length]);
    }

    public static ByteData allocate(int length) {
        return ofLength(length);
    }

    /** Wraps a copy of the bytes; null gives an empty value. */
    public static ByteData wrap(byte[] bytes) {
        return new ByteData(bytes == null ? new byte[0] : bytes.clone());
    }

    public static ByteData fromBytes(byte[] bytes) {
        return wrap(bytes);
    }

    public static ByteData of(byte... bytes) {
        return wrap(bytes);
    }

    public static ByteData fromByte(byte b) {
        return new ByteData(new byte[]{b});
    }

    /**
     * The value's big-endian bytes without leading zero bytes: 0x6F gives 6F, 0xBF0C gives BF 0C,
     * 0 gives an empty value. Negative values keep all four bytes.
     */
    public static ByteData fromInt(int value) {
        int size = value < 0 ? 4 : (32 - Integer.numberOfLeadingZeros(value) + 7) / 8;
        byte[] out = new byte[size];
        for (int i = size - 1, v = value; i >= 0; i--, v >>>= 8) {
            out[i] = (byte) v;
        }
        return new ByteData(out);
    }

    public static ByteData ofInt(int value) {
        return fromInt(value);
    }

    /** A tag number as its bytes, e.g. 0x9F02 gives 9F 02. */
    public static ByteData fromTag(int tag) {
        return fromInt(tag);
    }

    /** Parses upper-case hex digits as {@link com.s.dv.ByteUtils#hexToBytes} does. */
    public static ByteData fromHex(String hex) {
        return new ByteData(com.s.dv.ByteUtils.hexToBytes(hex));
    }

    /** The BER-TLV length field for the value: one byte below 128, else 81 nn, 82 nn nn, ... */
    public static ByteData lengthPrefix(ByteData value) {
        return encodeLength(value.length());
    }

    public static ByteData encodeLength(int length) {
        return new ByteData(com.s.dv.ByteUtils.encodeLength(length));
    }

    /**
     * Runs the buffer operation that the pair (first, second) names; their sum is the operation:
     * 0 appends the byte args[1] to args[0], 2 returns the part args[1]..args[2] (end exclusive) of
     * args[0], 3 appends the value args[1] to args[0]. The key arguments are not read.
     */
    public static Object dispatch(int first, int second, int key1, int key2, int key3, Object[] args, int key4) {
        ByteData target = (ByteData) args[0];
        switch (first + second) {
            case 0:
                return target.append((Byte) args[1]);
            case 2:
                return target.slice((Integer) args[1], (Integer) args[2]);
            case 3:
                return target.append((Bytes) args[1]);
            default:
                throw new IllegalArgumentException("Unknown operation " + (first + second));
        }
    }

    @Override
    public int length() {
        return data.length;
    }

    @Override
    public boolean isEmpty() {
        return data.length == 0;
    }

    @Override
    public byte byteAt(int index) {
        return data[index];
    }

    @Override
    public byte getByte(int index) {
        return data[index];
    }

    @Override
    public byte get(int index) {
        return data[index];
    }

    /** A copy of the bytes. */
    @Override
    public byte[] bytes() {
        return data.clone();
    }

    @Override
    public byte[] toByteArray() {
        return data.clone();
    }

    @Override
    public byte[] toBytes() {
        return data.clone();
    }

    @Override
    public byte[] getBytes() {
        return data.clone();
    }

    public byte[] getValue() {
        return data.clone();
    }

    @Override
    public void set(int index, int value) {
        data[index] = (byte) value;
    }

    @Override
    public void setByte(int index, byte value) {
        data[index] = value;
    }

    /** Overwrites bytes from offset on; the length does not change. */
    @Override
    public void put(int offset, byte[] bytes) {
        System.arraycopy(bytes, 0, data, offset, bytes.length);
    }

    @Override
    public void setBytes(int offset, byte[] bytes) {
        put(offset, bytes);
    }

    @Override
    public ByteData append(byte[] bytes) {
        byte[] grown = Arrays.copyOf(data, data.length + bytes.length);
        System.arraycopy(bytes, 0, grown, data.length, bytes.length);
        data = grown;
        return this;
    }

    @Override
    public ByteData append(Bytes other) {
        return append(other.toByteArray());
    }

    @Override
    public ByteData append(byte b) {
        return append(new byte[]{b});
    }

    /** The bytes from (inclusive) to (exclusive) as a new value. */
    @Override
    public ByteData slice(int from, int to) {
        return new ByteData(Arrays.copyOfRange(data, from, to));
    }

    /** Bit 1 is the least significant bit of the byte, bit 8 the most significant. */
    @Override
    public boolean isBitSet(int byteIndex, int bit) {
        return (data[byteIndex] & (1 << (bit - 1))) != 0;
    }

    /** The bytes as an unsigned big-endian number (the last four bytes count). */
    @Override
    public int asInt() {
        int value = 0;
        for (byte b : data) {
            value = value << 8 | (b & 0xFF);
        }
        return value;
    }

    @Override
    public boolean contains(Bytes part) {
        byte[] sought = part.toByteArray();
        outer:
        for (int i = 0; i + sought.length <= data.length; i++) {
            for (int j = 0; j < sought.length; j++) {
                if (data[i + j] != sought[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    /** Upper-case hex, two digits a byte. */
    @Override
    public String toHex() {
        return com.s.dv.ByteUtils.toHex(data);
    }

    @Override
    public String toHexString() {
        return toHex();
    }

    /** Overwrites the bytes with zeros. */
    @Override
    public void clear() {
        Arrays.fill(data, (byte) 0);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof ByteData && Arrays.equals(data, ((ByteData) other).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return toHex();
    }
}
