package com.s.hq;

/** Cryptogram types as bits 8-7 of the Cryptogram Information Data (tag 9F27). */
public enum Classes {
    AAC((byte) 0x00),
    TC((byte) 0x40),
    ARQC((byte) 0x80);

    private final byte code;

    Classes(byte code) {
        this.code = code;
    }

    public byte code() {
        return code;
    }
}
