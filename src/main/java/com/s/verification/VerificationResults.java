package com.s.verification;

import com.s.dq.ByteInfo;

/**
 * The offline data authentication bits of the Terminal Verification Results, byte 1: bit 8 not
 * performed, bit 6 ICC data missing, bit 3 CDA failed.
 */
public class VerificationResults {

    public final ByteInfo flags = new ByteInfo((byte) 0x80);

    public void setNotPerformed(boolean notPerformed) {
        flags.set(ByteInfo.Bit.EIGHTH, notPerformed);
    }

    public void markFailed() {
        flags.set(ByteInfo.Bit.THIRD, true);
    }

    public void markDataMissing() {
        flags.set(ByteInfo.Bit.SIXTH, true);
    }
}
