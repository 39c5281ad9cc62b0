/*
 * A single-constant enum whose lookup always yields NA. The table holds only (byte) 240, and
 * misses fall back to NA as well.
 */
package com.s.hq;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum UnknownCode {
    NA("N/A"),    
    ;  
    
    /**
     * 240 narrows to -16 in getByteCode.
     */
    private final int value = 240;
    private final String label;
    private static final Map<Byte,UnknownCode> lookup = new HashMap<Byte, UnknownCode>();
    static {
        for(UnknownCode s : EnumSet.allOf(UnknownCode.class))
            lookup.put(s.getByteCode(), s);
    }

    private UnknownCode(String label) {
        this.label = label;
    }

    public final byte getByteCode() {
        return (byte) this.value;
    }

    public static UnknownCode fromByte(byte byteValue) {
        return lookup.getOrDefault(byteValue, NA);
    }
}
