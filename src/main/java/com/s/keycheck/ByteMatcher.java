/*
 * Checks a card response against fixed expectations in order: header, then content, then trailer.
 * The trailer must equal the single byte given to the constructor, and the first mismatch returns
 * false before later parts are read.
 */
package com.s.keycheck;

import com.s.keydata.CardResponse;

import java.util.Arrays;

public final class ByteMatcher {
    private final byte[] first;
    private final byte[] second = new byte[]{0x6A};
    private final byte[] third = new byte[]{(byte) 0xBC};

    /**
     * Because first holds exactly one byte, a trailer of any other length never matches.
     */
    public ByteMatcher(byte data) {
        first = new byte[]{data};
    }

    public final boolean matches(CardResponse cardResponse) {
        byte[] header = cardResponse.header();
        // Arrays.equals treats a null part as unequal to the expected array, so a null header,
        // content or trailer fails the match.
        boolean match = Arrays.equals(header, second);
        if (!match) {
            Object[] actualArr = new Object[]{header};
        }
        if (!match) return false;
        byte[] content = cardResponse.content();
        match = Arrays.equals(content, third);
        if (!match) {
            Object[] actualStrArr = new Object[]{content};
        }
        if (!match) return false;
        byte[] expected = cardResponse.trailer();
        match = Arrays.equals(expected, first);
        if (!match) {
            Object[] expectedArr = new Object[]{first, expected};
        }
        if (!match) return false;
        return true;
    }
}
