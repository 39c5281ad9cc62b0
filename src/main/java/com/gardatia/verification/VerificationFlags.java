package com.gardatia.verification;

import com.s.dq.ByteInfo;

/** Verification flags the usage control steps set. */
public final class VerificationFlags {

    private final ByteInfo flags = new ByteInfo();

    /** Bit 5: the service the transaction asks for is not allowed by the card. */
    public void setFifth(boolean on) {
        flags.set(ByteInfo.Bit.FIFTH, on);
    }

    public boolean isFifthSet() {
        return flags.isSet(ByteInfo.Bit.FIFTH);
    }
}
