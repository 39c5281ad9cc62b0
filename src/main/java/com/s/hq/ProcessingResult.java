/*
 * Lists processing outcomes, from OK through card data, PPSE, candidate list, IDS, terminal data
 * and decryption failures. Each has a byte code from 0 to 16 and a label. A static map resolves
 * codes back to constants.
 */
package com.s.hq;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ProcessingResult {
    OK((byte) 0, "OK"),
    CARD_DATA_MISSING((byte) 1, "CARD DATA MISSING"),
    CAM_FAILED((byte) 2, "CAM FAILED"),
    STATUS_BYTES((byte) 3, "STATUS BYTES"),
    PARSING_ERROR((byte) 4, "PARSING ERROR"),
    MAX_LIMIT_EXCEEDED((byte) 5, "MAX LIMIT EXCEEDED"),
    CARD_DATA_ERROR((byte) 6, "CARD DATA ERROR"),
    MAGSTRIPE_NOT_SUPPORTED((byte) 7, "MAGSTRIPE NOT SUPPORTED"),
    NO_PPSE((byte) 8, "NO PPSE"),
    PPSE_FAULT((byte) 9, "PPSE FAULT"),
    EMPTY_CANDIDATE_LIST((byte) 10, "EMPTY CANDIDATE LIST"),
    IDS_READ_ERROR((byte) 11, "IDS READ ERROR"),
    IDS_WRITE_ERROR((byte) 12, "IDS WRITE ERROR"),
    IDS_DATA_ERROR((byte) 13, "IDS DATA ERROR"),
    IDS_NO_MATCHING_AC((byte) 14, "IDS NO MATCHING AC"),
    TERMINAL_DATA_ERROR((byte) 15, "TERMINAL DATA ERROR"),
    DECRYPTION_FAILED((byte) 16, "DECRYPTION FAILED");
    
    
    private final byte code;
    private final String label;
    
    private ProcessingResult(byte code, String label) {
        this.code = code;
        this.label = label;
    }
    
    /**
     * Declared after the constructor, but enum constants are always created before later static
     * fields, so the static block sees every constant.
     */
    private static final Map<Byte,ProcessingResult> lookup = new HashMap<Byte, ProcessingResult>();
    static {
        for(ProcessingResult s : EnumSet.allOf(ProcessingResult.class))
            lookup.put(s.getByteCode(), s);
    }
    
    /**
     * Unknown bytes, such as 17 or any negative value, return null rather than a fallback
     * constant.
     */
    public static ProcessingResult fromByte(byte byteValue) {
        return  lookup.get(byteValue);
    }
    public final byte getByteCode() {
        return code;
    }
    
    public final String getLabel() {
        return this.label;
    }

}
