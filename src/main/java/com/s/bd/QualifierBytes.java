/*
 * Wraps two qualifier bytes parsed by ByteParser and offers named bit tests used by the mappers.
 * firstByte and secondByte are public so positions without a helper can be tested directly, as
 * SignatureAndNoCvmDataMapper does for bit five.
 */
package com.s.bd;

import com.s.dq.ByteInfo;
import com.lorlatec.parsing.ByteParser;

public final class QualifierBytes
extends ByteParser {
    private int index;
    /**
     * index is still 0 when this initializer runs after the super call, so marker is 1 and selects
     * the second byte.
     */
    private final int marker = this.index + 1;
    public final ByteInfo firstByte;
    public final ByteInfo secondByte;

    public QualifierBytes(byte[] bytes) {
        super(bytes, 2);
        this.firstByte = this.getByteInfoList().get(this.index);
        this.secondByte = this.getByteInfoList().get(this.marker);
    }

    public final boolean isFirstByteEighthBitSet() {
        return this.firstByte.isSet(ByteInfo.Position.EIGHTH);
    }

    public final boolean isFirstByteSeventhBitSet() {
        return this.firstByte.isSet(ByteInfo.Position.SEVENTH);
    }

    public final boolean isFirstByteSixthBitSet() {
        return this.firstByte.isSet(ByteInfo.Position.SIXTH);
    }

    public final boolean isSecondByteEighthBitSet() {
        return this.secondByte.isSet(ByteInfo.Position.EIGHTH);
    }

    public final boolean isSecondByteSecondBitSet() {
        return this.secondByte.isSet(ByteInfo.Position.SECOND);
    }

    public final boolean isSecondByteFirstBitSet() {
        return this.secondByte.isSet(ByteInfo.Position.FIRST);
    }
}
