/*
 * Mutable public byte holder whose value starts as an empty array rather than null.
 */
package com.s.keydata;

public final class RawBytes {
    public byte[] value = new byte[]{};
}
