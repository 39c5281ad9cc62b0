/*
 * Maps a step context to RecordUpdateData, pairing the record count with a PdolUpdate built from
 * the serialized bytes of the current TLV entries.
 */
package com.s.dn;

import com.talrolio.mpos.sdk.data.external.readdatarecord.PdolUpdate;
import com.sdk.recorddata.RecordUpdateData;
import com.sdk.step.StepContext;
import com.sdk.step.StepMapper;

/** Builds the RecordUpdateData from the processing data of the context. */
public final class DataFactory implements StepMapper {

    @Override
    public Object map(final StepContext context) {
        return new RecordUpdateData(context.getProcessing().getRecordCount(),
                new PdolUpdate(context.getProcessing().getTlvEntries().getBytes()));
    }
}
