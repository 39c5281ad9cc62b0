package com.s.hq;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** The reader's status a User Interface Request Data (DF8116) asks to show (EMV Book A). */
public enum ReaderReadiness {

    NOT_READY((byte) 0x00),
    IDLE((byte) 0x01),
    READY_TO_READ((byte) 0x02),
    PROCESSING((byte) 0x03),
    CARD_READ_SUCCESSFULLY((byte) 0x04),
    PROCESSING_ERROR((byte) 0x05),
    NA((byte) -1);

    private final byte code;

    private static final Map<Byte, ReaderReadiness> lookup = new HashMap<Byte, ReaderReadiness>();
    static {
        for (ReaderReadiness s : EnumSet.allOf(ReaderReadiness.class))
            lookup.put(s.code(), s);
    }

    private ReaderReadiness(byte code) {
        this.code = code;
    }

    /** Unlisted bytes return null. */
    public static ReaderReadiness fromCode(byte code) {
        return lookup.get(code);
    }

    public final byte code() {
        return code;
    }
}
