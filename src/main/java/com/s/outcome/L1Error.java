package com.s.outcome;

/** Level-1 errors of the Error Indication (EMV Book C-2, byte 1). */
public enum L1Error {
    OK(0x00),
    TIMEOUT_ERROR(0x01),
    TRANSMISSION_ERROR(0x02),
    PROTOCOL_ERROR(0x03);

    public final byte code;

    L1Error(int code) {
        this.code = (byte) code;
    }

    public byte getCode() {
        return code;
    }

    /** The error with this code, or null. */
    public static L1Error fromCode(byte code) {
        for (L1Error error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return null;
    }
}
