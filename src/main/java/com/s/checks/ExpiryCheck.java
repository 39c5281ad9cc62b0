/*
 * Reports whether an expiry value can be rendered as hex and passed to DateUtils with the MMYY
 * pattern. The Boolean result reflects only whether those calls finish without throwing.
 */
package com.s.checks;

import com.s.date.DateUtils;
import com.s.util.Hex;

public final class ExpiryCheck implements com.s.assessment.Assessment {
    private com.s.logging.Logger logger = com.s.logging.Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
    /**
     * Held by reference, not copied, so later changes to the caller's array change what the next
     * assessment sees.
     */
    private byte[] expiryDate;

    @Override
    public final Object performAssessment() {
        return evaluate();
    }

    public ExpiryCheck(byte[] bArr) {
        this.expiryDate = bArr;
    }

    private Boolean evaluate() {
        // Any exception raised by the hex conversion or the date call is caught and turned into
        // FALSE.
        try {
            Hex.of(this.expiryDate).toHexString();
            DateUtils.isValidDateString(Hex.of(this.expiryDate).toHexString(), DateUtils.DatePattern.MMYY);
            return Boolean.TRUE;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }
}
