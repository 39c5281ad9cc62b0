package com.gardatia.card;

import com.s.dq.ByteInfo;

/**
 * The terminal's options for terminal action analysis: bit 3 decline an expired card, bit 4 go
 * online with an expired card, bit 6 switch interface when offline data authentication failed,
 * bit 7 go online when CDA failed; and whether the card's offline limit (PID) is reached. The
 * configuration gives none of them, so none is set.
 */
public final class CardRequirements {

    public final ByteInfo flags = new ByteInfo();

    private boolean pidLimitReached;

    public boolean isPidLimitReached() {
        return pidLimitReached;
    }
}
