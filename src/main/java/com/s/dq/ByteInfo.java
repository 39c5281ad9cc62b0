package com.s.dq;

import com.s.dv.ByteUtils;

/** One byte of flags, read and set bit by bit (bit 1 the least significant, bit 8 the most). */
public final class ByteInfo {

    public enum Bit {
        FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH;

        int mask() {
            return 1 << ordinal();
        }
    }

    /** The bits under the name some callers use. */
    public enum Position {
        FIRST(Bit.FIRST), SECOND(Bit.SECOND), THIRD(Bit.THIRD), FOURTH(Bit.FOURTH),
        FIFTH(Bit.FIFTH), SIXTH(Bit.SIXTH), SEVENTH(Bit.SEVENTH), EIGHTH(Bit.EIGHTH);

        private final Bit bit;

        Position(Bit bit) {
            this.bit = bit;
        }
    }

    private int value;

    public ByteInfo() {
    }

    public ByteInfo(byte value) {
        this.value = value & 0xFF;
    }

    /** bits[0] is bit 1, as {@link ByteUtils#byteToBits} gives them. */
    public ByteInfo(boolean[] bits) {
        this.value = ByteUtils.bitsToInt(bits) & 0xFF;
    }

    public boolean isSet(Bit bit) {
        return (value & bit.mask()) != 0;
    }

    public boolean isSet(Position position) {
        return isSet(position.bit);
    }

    public void set(Bit bit, boolean on) {
        value = on ? value | bit.mask() : value & ~bit.mask();
    }

    public void set(Position position, boolean on) {
        set(position.bit, on);
    }

    public void setBit(Bit bit, boolean on) {
        set(bit, on);
    }

    /** Clears every bit. */
    public void resetBits() {
        value = 0;
    }

    public void reset() {
        resetBits();
    }

    public byte[] toByteArray() {
        return new byte[]{(byte) value};
    }

    @Override
    public String toString() {
        return ByteUtils.byteToHex((byte) value);
    }
}
