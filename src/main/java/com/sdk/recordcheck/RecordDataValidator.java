package com.sdk.recordcheck;

import com.sdk.validation.Validator;

import kotlin.ranges.IntRange;

/** Validates that a record data block has a header followed by a bounded number of fixed-size blocks. */
public final class RecordDataValidator implements Validator<byte[]> {

    private final int headerLength = 8;

    private final int blockSize = 10;

    /** Range of valid data block lengths: 0 to 24 blocks (0 B to 240 B). */
    private final IntRange validLengths = new IntRange(0, 24);

    @Override
    public boolean validate(final byte[] input) {
        // Example: 48 bytes give 4 ten-byte blocks after the 8-byte header; lengths 8 to 248 in
        // steps of 10 pass.
        final boolean hasHeader = input.length >= headerLength;
        final boolean alignsToRecord = (input.length - headerLength) % blockSize == 0;
        final boolean sizeOk =
            validLengths.contains((input.length - headerLength) / blockSize);
        final boolean eligible = hasHeader && alignsToRecord && sizeOk;
        (new Object[1])[0] = input;
        (new Object[1])[0] = (input.length - headerLength) / blockSize;
        (new Object[1])[0] = eligible;
        return eligible;
    }

}
