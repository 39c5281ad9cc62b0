package com.lorlatec.parsing;

import com.gardatia.bitfields.ByteInfoContainer;

/** Leading bytes of a value read bit by bit, see {@link ByteInfoContainer}. */
public abstract class ByteParser extends ByteInfoContainer {

    protected ByteParser(byte[] bytes, int byteCount) {
        super(bytes, byteCount);
    }
}
