package com.s.apdu;

/** Instruction bytes of the card commands the kernel sends (EMV Book 3, Book C). */
public enum Instruction {
    SELECT(0xA4),
    READ_RECORD(0xB2),
    GET_PROCESSING_OPTIONS(0xA8),
    GENERATE_AC(0xAE),
    EXCHANGE_RELAY_RESISTANCE(0xEA);

    public final int code;

    Instruction(int code) {
        this.code = code;
    }
}
