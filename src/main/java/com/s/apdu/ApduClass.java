package com.s.apdu;

/** Class bytes of the commands: 00 inter-industry (ISO 7816-4), 80 proprietary (EMV). */
public enum ApduClass {
    CLA_00(0x00),
    CLA_80(0x80);

    public final int value;

    ApduClass(int value) {
        this.value = value;
    }
}
