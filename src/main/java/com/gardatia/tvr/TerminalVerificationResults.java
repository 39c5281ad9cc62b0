package com.gardatia.tvr;

import com.s.dq.ByteInfo;
import com.s.verification.VerificationResults;

/**
 * The Terminal Verification Results (95), bytes 1 and 2, as the kernel marks them for terminal
 * action analysis. Byte 1 is the offline data authentication byte of {@link VerificationResults}.
 */
public final class TerminalVerificationResults extends VerificationResults {

    /** Byte 1: bit 8 offline data authentication not performed, bit 6 ICC data missing, bit 5 card on the exception file, bit 3 CDA failed. */
    public final ByteInfo flagsPrimary = flags;

    /** Byte 2: bit 8 application versions differ, bit 7 expired application, bit 6 application not yet effective, bit 5 requested service not allowed. */
    public final ByteInfo flagsSecondary = new ByteInfo();

    public boolean isEighthSet() {
        return flagsPrimary.isSet(ByteInfo.Bit.EIGHTH);
    }

    public boolean isCdaFailed() {
        return flagsPrimary.isSet(ByteInfo.Bit.THIRD);
    }

    public boolean isOnExceptionFile() {
        return flagsPrimary.isSet(ByteInfo.Bit.FIFTH);
    }
}
