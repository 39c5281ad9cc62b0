/*
 * Parses card flag bytes through ByteParser with length 8 and exposes two bits of the second
 * parsed byte: bit two as ccvPerformed and bit one as ccvPerformedAndFailed.
 */
package com.s.bd;

import com.s.dq.ByteInfo;
import com.lorlatec.parsing.ByteParser;

public final class CardFlagsReader
extends ByteParser {
    private final int marker = 1;
    public final boolean ccvPerformed;
    public final boolean ccvPerformedAndFailed;

    public CardFlagsReader(byte[] bytes) {
        super(bytes, 8);
        this.ccvPerformed = this.getByteInfoList().get(1).isSet(ByteInfo.Position.SECOND);
        this.ccvPerformedAndFailed = this.getByteInfoList().get(1).isSet(ByteInfo.Position.FIRST);
    }

}
