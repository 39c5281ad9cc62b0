/*
 * Returns TRUE when a two-byte expiry value is not earlier than the value from
 * DateUtils.currentDate. It returns FALSE when the date has passed or when reading either array
 * throws, for example when an array is shorter than two bytes.
 */
package com.s.checks;

import com.s.date.DateUtils;
import com.s.util.Hex;

public final class ExpiryDateCheck implements com.s.assessment.Assessment {
    private byte[] expiryDate;

    private com.s.logging.Logger logger = com.s.logging.Logger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");

    @Override
    public final Object performAssessment() {
        return evaluate();
    }

    public ExpiryDateCheck(byte[] bArr) {
        this.expiryDate = bArr;
    }

    private Boolean evaluate() {
        try {
            if (!isExpired(this.expiryDate)) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    private boolean isExpired(byte[] bArr) throws Exception {
        byte[] today = DateUtils.currentDate();
        Hex.of(today).toHexString();
        Hex.of(bArr).toHexString();
        // today[0] is compared with bArr[1], and today[1] with bArr[0] only on a tie. For example,
        // today {0x25,0x06} and expiry {0x05,0x25} tie on the first pair, then 6 > 5, so it counts
        // as expired. Bytes compare as signed values, so 0x80 and above rank below 0x7F.
        if (today[0] > bArr[1] || (today[0] == bArr[1] && today[1] > bArr[0])) {
            return true;
        }
        return false;
    }
}
