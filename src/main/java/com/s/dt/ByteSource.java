/*
 * Defines a source of bytes; Helpers.toHex renders a source's bytes as hex text through
 * ByteFormat.
 */
package com.s.dt;

import com.s.dv.ByteFormat;

public interface ByteSource {
    byte[] toByteArray();

    public static final class Helpers {
        public static String toHex(ByteSource source) {
            return ByteFormat.toHex(source.toByteArray());
        }
    }
}
