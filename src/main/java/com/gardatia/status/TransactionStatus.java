package com.gardatia.status;

import com.s.dq.ByteInfo;

/** Transaction Status Information as the indicator steps mark it: its byte and whether a step changed it. */
public final class TransactionStatus {
    public final ByteInfo indicators;
    private boolean modified;

    public TransactionStatus(ByteInfo indicators) {
        this.indicators = indicators;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
