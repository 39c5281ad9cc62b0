/*
 * Transaction outcomes and display prompts, each paired with a one-byte code and a label and
 * looked up by byte through a static map.
 */
package com.s.hq;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TransactionStatus {

    /**
     * -1 is the byte 0xFF, which no other constant uses.
     */
    NA((byte) -1, "N/A"),

    CARD_READ_OK((byte) 0x17, "CARD READ OK"),
    TRY_AGAIN((byte) 0x21, "TRY AGAIN"),
    APPROVED((byte) 0x03, "APPROVED"),
    APPROVED_SIGN((byte) 0x1A, "APPROVED - SIGN"),
    DECLINED((byte) 0x07, "DECLINED"),
    ERROR_OTHER_CARD((byte) 0x1C, "ERROR - OTHER CARD"),
    INSERT_CARD((byte) 0x1D, "INSERT CARD"),
    SEE_PHONE((byte) 0x20, "SEE PHONE"),
    AUTHORISING_WAIT((byte) 0x1B, "AUTHORIZING - PLEASE WAIT"),
    CLEAR_DISPLAY((byte) 0x1E, "CLEAR DISPLAY"),
    NOT_ACCEPTED((byte) 0x0C, "NOT ACCEPTED");

    
    private final byte code;
    private final String label;

    /**
     * Each code must stay unique, since a duplicate byte would overwrite the earlier constant in
     * this map.
     */
    private static final Map<Byte,TransactionStatus> lookup = new HashMap<Byte, TransactionStatus>();
    static {
        for(TransactionStatus s : EnumSet.allOf(TransactionStatus.class))
            lookup.put(s.getByteCode(), s);
    }

    private TransactionStatus(byte code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Returns null for unmapped bytes; passing (byte) 0xFF returns NA.
     */
    public static TransactionStatus fromByte(byte byteValue) {
        return  lookup.get(byteValue);
    }
    public final byte getByteCode() {
        return code;
    }
    
    public final String getLabel() {
        return this.label;
    }

}
