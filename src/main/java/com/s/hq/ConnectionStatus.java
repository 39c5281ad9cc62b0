/*
 * Maps one-byte connection result codes, 0 to 3, to named statuses with display labels. A static
 * table built once from all constants serves fromByte.
 */
package com.s.hq;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ConnectionStatus {
    
    OK((byte) 0, "OK"),
      TIMEOUT_ERROR((byte) 1, "TIME OUT ERROR"),
      TRANSMISSION_ERROR((byte) 2, "TRANSMISSION ERROR"),
      PROTOCOL_ERROR((byte) 3, "PROTOCOL ERROR")
    ;
    
    
    private final byte code;
    private final String label;

    private static final Map<Byte,ConnectionStatus> lookup = new HashMap<Byte, ConnectionStatus>();
    static {
        for(ConnectionStatus s : EnumSet.allOf(ConnectionStatus.class))
            lookup.put(s.getByteCode(), s);
    }

    private ConnectionStatus(byte code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Returns null for any byte outside 0 to 3, because the map has no default.
     */
    public static ConnectionStatus fromByte(byte byteValue) {
        return  lookup.get(byteValue);
    }
    public final byte getByteCode() {
        return code;
    }

    public final String getLabel() {
        return this.label;
    }

}
