/*
 * Terminal status codes 0 to 3 with labels, resolved from a byte through a static map filled once
 * when the class loads.
 */
package com.s.hq;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TerminalStatus {
    OK((byte) 0, "OK"),
      TIME_OUT((byte) 1, "TIME OUT"),
      STOP((byte) 2, "STOP"),
      AMOUNT_NOT_PRESENT((byte) 3, "AMOUNT NOT PRESENT")
    ;
    
    
    private final byte code;
    private final String label;

    private static final Map<Byte,TerminalStatus> lookup = new HashMap<Byte, TerminalStatus>();
    static {
        for(TerminalStatus s : EnumSet.allOf(TerminalStatus.class))
            lookup.put(s.getByteCode(), s);
    }

    private TerminalStatus(byte code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Returns null for unmapped bytes; there is no fallback constant.
     */
    public static TerminalStatus fromByte(byte byteValue) {
        return  lookup.get(byteValue);
    }
    public final byte getByteCode() {
        return code;
    }

    public final String getLabel() {
        return this.label;
    }


}
