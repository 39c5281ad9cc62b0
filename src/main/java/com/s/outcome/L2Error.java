package com.s.outcome;

/** Level-2 errors of the Error Indication (EMV Book C-2, byte 2). */
public enum L2Error {
    OK(0x00),
    CARD_DATA_MISSING(0x01),
    MAX_LIMIT_EXCEEDED(0x05),
    CARD_DATA_ERROR(0x06),
    TERMINAL_DATA_ERROR(0x0F);

    public final byte code;

    L2Error(int code) {
        this.code = (byte) code;
    }

    public byte getCode() {
        return code;
    }

    /** The error with this code, or null. */
    public static L2Error fromCode(byte code) {
        for (L2Error error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return null;
    }
}
