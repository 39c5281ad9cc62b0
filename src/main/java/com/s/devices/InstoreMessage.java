package com.s.devices;

import com.s.codec.ByteData;

/** A CVM capability byte (EMV Book 3 Annex A, Terminal Capabilities byte 2) the rules fill in. */
public abstract class InstoreMessage extends TlvLeaf {

    protected InstoreMessage(TagInfo info, ByteData value) {
        super(info, value);
    }

    /** Bit 7: enciphered PIN verified online. */
    public void setOnlinePin(boolean on) {
        setBit(7, on);
    }

    /** Bit 6: signature (paper). */
    public void setSignature(boolean on) {
        setBit(6, on);
    }

    public void setOnlinePinAndSignature(boolean on) {
        setOnlinePin(on);
        setSignature(on);
    }

    /** Bit 4: no CVM required. */
    public void setNoCvm(boolean on) {
        setBit(4, on);
    }

    private void setBit(int bit, boolean on) {
        int mask = 1 << (bit - 1);
        connect.set(0, on ? connect.byteAt(0) | mask : connect.byteAt(0) & ~mask);
    }
}
