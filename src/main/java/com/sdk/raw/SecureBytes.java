/*
 * Owns a byte array: toByteArray hands out clones, while clear wipes the original in place and
 * leaves earlier clones untouched.
 */
package com.sdk.raw;

import com.s.dx.ByteUtils;
import com.sdk.memory.Clearable;

public final class SecureBytes implements Clearable {

    public final byte[] bytes;

    public SecureBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    @Override
    public void clear() {

        ByteUtils.wipe(bytes);
    }
}
