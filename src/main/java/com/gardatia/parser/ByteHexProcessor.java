package com.gardatia.parser;

import com.gardatia.bitfields.ByteInfoContainer;

/** The leading bytes of a value read bit by bit. */
public abstract class ByteHexProcessor extends ByteInfoContainer {

    protected ByteHexProcessor(byte[] bytes, int byteCount) {
        super(bytes, byteCount);
    }
}
