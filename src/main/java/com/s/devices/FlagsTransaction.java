package com.s.devices;

import com.s.codec.ByteData;

/** Kernel Configuration, tag DF811B. */
public final class FlagsTransaction extends TlvValue {

    public FlagsTransaction(ByteData value, TlvNode parent) {
        super(TagRegistry.lookup(14647579), value != null ? value : ByteData.ofLength(1), parent);
    }

    /** Byte 1 bit 8, set when the flag value is not 00. */
    public void setFirstFlag(ByteData flag) {
        setBit(8, flag);
    }

    /** Byte 1 bit 7, set when the flag value is not 00. */
    public void setSecondFlag(ByteData flag) {
        setBit(7, flag);
    }

    /** Byte 1 bit 6 (see {@link #isEnabled}), set when the flag value is not 00. */
    public void setThirdFlag(ByteData flag) {
        setBit(6, flag);
    }

    private void setBit(int bit, ByteData flag) {
        boolean on = flag != null && flag.length() > 0 && flag.byteAt(0) != 0;
        int b = connect.byteAt(0) & 0xFF;
        connect.set(0, on ? b | 1 << (bit - 1) : b & ~(1 << (bit - 1)));
    }

    /** Byte 1 bit 6: on-device cardholder verification is supported. */
    public boolean isEnabled() {
        return connect.isBitSet(0, 6);
    }

    public boolean isSet() {
        return isEnabled();
    }

    public boolean isActive() {
        return isEnabled();
    }
}
