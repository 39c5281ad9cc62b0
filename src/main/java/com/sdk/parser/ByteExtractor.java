package com.sdk.parser;

import java.util.Arrays;

/** Takes a part out of a byte array. */
public interface ByteExtractor {

    /** A copy of the part. */
    ByteExtractor COPY = (bytes, from, to) -> Arrays.copyOfRange(bytes, from, to);

    /** The bytes from (inclusive) to (exclusive). */
    byte[] extract(byte[] bytes, int from, int to);
}
