package com.s.apdu;

/** Parameter bytes a command leaves at their usual value. */
public final class ApduDefaults {

    public static final byte P1 = 0x00;

    public static final byte P2 = 0x00;

    /** Le 00: the card may answer with up to 256 bytes. */
    public static final byte LE = 0x00;

    private ApduDefaults() {
    }
}
