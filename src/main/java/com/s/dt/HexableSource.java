/*
 * Combines ByteSource and Clearable; Utils.toHex hands off to ByteSource.Helpers.toHex for hex
 * output.
 */
package com.s.dt;

public interface HexableSource extends ByteSource, Clearable {
    public static final class Utils {
        public static String toHex(HexableSource source) {
            return ByteSource.Helpers.toHex((ByteSource) source);
        }
    }
}
