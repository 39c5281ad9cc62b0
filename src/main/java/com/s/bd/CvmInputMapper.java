/*
 * Mapper used by CvmSelectionStep on the device-verification path. It bundles the terminal
 * transaction qualifiers, qualifier bytes, CVM settings and transaction flags from the processing
 * data into a CvmInput.
 */
package com.s.bd;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.lorlatec.flow.DataMapper;
import com.lorlatec.flow.FlowContext;

public final class CvmInputMapper implements DataMapper {
    @Override
    public final Object map(FlowContext context) {
        ProcessingData processingData = context.getProcessing();
        return new CvmInput(processingData.getTerminalTransactionQualifiers(), processingData.getQualifierBytes(), processingData.getCvmSettings(), processingData.getTransactionFlags());
    }
}
