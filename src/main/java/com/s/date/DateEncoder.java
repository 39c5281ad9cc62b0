package com.s.date;

import com.s.dv.ByteUtils;

/** Dates as BCD bytes. */
public final class DateEncoder {

    private DateEncoder() {
    }

    /** yymmdd (e.g. 250131) as the three BCD bytes 25 01 31. */
    public static byte[] encode(int yymmdd) {
        return ByteUtils.intToBcd(yymmdd, 3);
    }
}
