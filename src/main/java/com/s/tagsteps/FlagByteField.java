/*
 * Wraps one ByteInfo as a ByteField. The only flag set through it is the eighth bit, clear
 * delegates to resetBits, and toByteArray returns ByteInfo's encoding.
 */
package com.s.tagsteps;

import com.s.contracts.ByteField;
import com.s.dq.ByteInfo;

public final class FlagByteField implements ByteField {
    ByteInfo byteInfo;
    final int index = 31;

    public FlagByteField() {
        byteInfo = new ByteInfo();
    }

    public final void setFlag(boolean value) {
        byteInfo.setBit(ByteInfo.Bit.EIGHTH, value);
    }

    @Override
    public final byte[] toByteArray() {
        return byteInfo.toByteArray();
    }

    @Override
    public final void clear() {
        byteInfo.resetBits();
    }
}
