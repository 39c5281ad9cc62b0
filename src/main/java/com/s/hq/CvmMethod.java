/*
 * Cardholder verification methods keyed by a byte code; a lookup of an unknown byte falls back to
 * NA.
 */
package com.s.hq;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CvmMethod {

        NO_CVM(0,"NO CVM"),
        OBTAIN_SIGNATURE(16,"OBTAIN SIGNATURE"),
        ONLINE_PIN(32,"ONLINE PIN"),
        CONFIRMATION_CODE_VERIFIED(48,"CONFIRMATION CODE VERIFIED"),
        NA(240,"N/A") ;


    private final String label;
    private final int code;

    private static final Map<Byte,CvmMethod> lookup = new HashMap<Byte, CvmMethod>();
    static {
        for(CvmMethod s : EnumSet.allOf(CvmMethod.class))
            lookup.put(s.getByteCode(), s);
    }

    private CvmMethod(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static CvmMethod fromByte(byte byteValue) {
        return  lookup.getOrDefault(byteValue, NA);
    }
    public final byte getByteCode() {

        // Codes are stored as ints and narrowed here, so 240 becomes -16. That is the key NA is
        // stored under, and fromByte((byte) 240) finds it.
        Byte b = Byte.valueOf((byte) this.code);
        return b.byteValue();
    }

}
