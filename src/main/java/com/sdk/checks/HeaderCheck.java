package com.sdk.checks;

/** The recovered data starts with the header 6A. */
public final class HeaderCheck implements com.s.assessment.Assessment {

    private final byte header;

    public HeaderCheck(byte header) {
        this.header = header;
    }

    @Override
    public Object performAssessment() {
        return header == 0x6A;
    }
}
