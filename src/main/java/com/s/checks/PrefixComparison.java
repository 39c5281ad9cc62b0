/*
 * Passes when the second array's hex text begins with the first array's hex text, taken up to its
 * first 'F', with the comparison ignoring case.
 */
package com.s.checks;

import com.s.util.Hex;

public final class PrefixComparison implements com.s.assessment.Assessment {
    private com.s.logging.Logger logger = com.s.logging.Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
    private final byte[] secondBytes;
    private final byte[] firstBytes;

    @Override
    public final Object performAssessment() {
        return evaluate();
    }

    public PrefixComparison(byte[] bArr, byte[] bArr2) {
        this.firstBytes = bArr;
        this.secondBytes = bArr2;
    }

    private Boolean evaluate() {
        String firstHex = Hex.of(this.firstBytes).toHexString();
        String secondHex = Hex.of(this.secondBytes).toHexString();
        // Compare only the part before the first 'F' (70), or the whole first value if there is none
        int indexOf = firstHex.indexOf(70);
        // With no 'F', the whole first string must match. An empty first array gives a length of
        // 0, which regionMatches counts as a match.
        if (firstHex.indexOf(70) < 0) {
            indexOf = firstHex.length();
        }
        // Example: first 4761F0 and second 4761AB give a prefix length of 4, and 4761 matches, so
        // the result is TRUE. If the second text is shorter than the prefix, regionMatches returns
        // false.
        return Boolean.valueOf(firstHex.regionMatches(true, 0, secondHex, 0, indexOf));
    }
}
