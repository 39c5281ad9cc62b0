package com.s.format;

import java.nio.charset.StandardCharsets;

/** Shows a tag's value bytes as ASCII text. */
public final class AsciiFormat {

    public String format(com.s.codec.Bytes value) {
        return new String(value.toBytes(), StandardCharsets.US_ASCII);
    }
}
