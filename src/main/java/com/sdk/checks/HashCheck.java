package com.sdk.checks;

import com.s.ft.ConfigProvider;

import java.util.Arrays;

/** The hash of the input equals the hash result the certificate carries. */
public final class HashCheck implements com.s.assessment.Assessment {

    private final byte[] input;
    private final byte[] expected;
    private final ConfigProvider config;

    public HashCheck(byte[] input, byte[] expected, ConfigProvider config) {
        this.input = input;
        this.expected = expected;
        this.config = config;
    }

    @Override
    public Object performAssessment() {
        return Arrays.equals(config.hash(input), expected);
    }
}
