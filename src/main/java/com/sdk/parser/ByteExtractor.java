package com.sdk.parser;

/** Takes a part out of a byte array. */
public interface ByteExtractor {

    /** The bytes from (inclusive) to (exclusive). */
    byte[] extract(byte[] bytes, int from, int to);
}
