/*
 * Holds one constant, NA, under byte code 240 (-16 when signed). fromByte returns NA for that key
 * and, through getOrDefault, for every other byte too.
 */
package com.s.hq;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum UnspecifiedCode {
    NA("N/A");
    private final int value = 240;
    private static final Map<Byte, UnspecifiedCode> byCode;
    private final String label;

    static {
        // Filled after NA exists, because enum constants initialize before later static fields.
        byCode = new HashMap<>();
        for (UnspecifiedCode item : EnumSet.allOf(UnspecifiedCode.class)) {
            byCode.put(item.getByteCode(), item);
        }
    }

    UnspecifiedCode(String str) {
        this.label = str;
    }


    public final byte getByteCode() {
        return (byte) this.value;
    }

    public static UnspecifiedCode fromByte(byte byteValue) {
        return byCode.getOrDefault(byteValue, NA);
    }
}
