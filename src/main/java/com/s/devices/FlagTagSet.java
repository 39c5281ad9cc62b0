package com.s.devices;

import com.s.codec.ByteData;

/** Terminal Verification Results, tag 95. */
public final class FlagTagSet extends TlvValue {

    public FlagTagSet(ByteData value, TlvNode parent) {
        super(TagRegistry.lookup(149), value != null ? value : ByteData.ofLength(5), parent);
    }

    /** Byte 1 bit 6: ICC data missing. */
    public void markCvmListMissing() {
        setBit(0, 6);
    }

    /** Byte 3 bit 8: cardholder verification was not successful. */
    public void enableFlag2Bit8() {
        setBit(2, 8);
    }

    /** Byte 3 bit 3: online PIN entered. */
    public void enableFlag1Bit8() {
        setBit(2, 3);
    }

    /** Byte 3 bit 7: unrecognised CVM. */
    public void markUnsupportedCvm() {
        setBit(2, 7);
    }

    /** Byte 5 bits 2-1 = 01: the relay resistance protocol was not performed. */
    public void markNotPerformed() {
        setBit(4, 1);
    }

    private void setBit(int byteIndex, int bit) {
        connect.set(byteIndex, connect.byteAt(byteIndex) | 1 << (bit - 1));
    }
}
