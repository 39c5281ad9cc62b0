package com.sdk.recorddata;

import com.talrolio.mpos.sdk.data.external.readdatarecord.PdolUpdate;

/** What the record update steps work on: how many records were read, and the update to write. */
public final class RecordUpdateData {

    public final int recordCount;
    public final PdolUpdate update;

    public RecordUpdateData(int recordCount, PdolUpdate update) {
        this.recordCount = recordCount;
        this.update = update;
    }
}
