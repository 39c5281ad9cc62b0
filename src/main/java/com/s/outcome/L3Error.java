package com.s.outcome;

/** Level-3 errors of the Error Indication (EMV Book C-2, byte 3). */
public enum L3Error {
    OK(0x00),
    STOP(0x02),
    AMOUNT_NOT_PRESENT(0x03);

    public final byte code;

    L3Error(int code) {
        this.code = (byte) code;
    }

    public byte getCode() {
        return code;
    }

    /** The error with this code, or null. */
    public static L3Error fromCode(byte code) {
        for (L3Error error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return null;
    }
}
