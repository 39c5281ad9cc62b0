/*
 * Decides which processing path follows from four inputs: the parsed AFL flags in processing data,
 * the transaction data's enabled flag, the terminal's support for ODA with online authorisation,
 * and whether ODA data exists. The full path chains a card-data pipeline fed by GetSdaParamsStep
 * that runs the tag requirement, cryptogram, TLV format, presence, data consistency and AFL length
 * checks. Otherwise the transaction ends at once when there is no last response, or else only the
 * cryptogram flow step is chained over the processing data.
 */
package com.gardatia.plan;

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.gardatia.consistency.DataConsistencyCheck;
import com.gardatia.afl.GetDataStep;
import com.s.cryptogram.CryptogramFlowStep;
import com.gardatia.cryptogram.CryptogramStep;
import com.gardatia.data.TransactionData;
import com.gardatia.pipeline.Pipeline;
import com.gardatia.pipeline.PipelineStep;
import com.gardatia.presence.TlvFormatCheck;
import com.gardatia.datacheck.TlvPresenceCheck;
import com.gardatia.sda.GetSdaParamsStep;
import com.gardatia.transaction.ConstantMapper;
import com.gardatia.transaction.OutcomeHandler;
import com.gardatia.transaction.StripeChain;
import com.gardatia.transaction.StripeListener;
import com.gardatia.transaction.StripeMapper;
import com.gardatia.transaction.TransactionFlow;
import com.gardatia.tvr.CheckTagRequirementsStep;

import kotlin.ranges.IntRange;

public final class CreateProcessingPlanStep implements StripeListener {
    /**
     * The range given to the application cryptogram requirement check; it admits only the value 8.
     */
    private final IntRange eighthRange = new IntRange(8, 8);

    @Override
    public final void execute(Pipeline pipeline, Object data) {
        StripeListener.DefaultImpls.execute(this, pipeline, (TransactionFlow) data);
    }

    @Override
    public final void process(TransactionFlow flow) {
        Object[] logArgs = new Object[1];
        boolean seventhOnly = flow.getProcessing().getAfl().seventhOnly;
        boolean enabled = ((TransactionData) flow.getData()).enabled;
        logArgs[0] = seventhOnly;
        Boolean enabledValue = enabled;
        (new Object[1])[0] = enabledValue;
        // Both flags must be false to reach the full path; if either seventhOnly or enabled is
        // true, control goes straight to the last-response test.
        if (!seventhOnly && !enabled) {
            Object[] odaLogArgs = new Object[1];
            boolean odaForOnlineAuthorisationSupported = ((TransactionData) flow.getData()).terminalConfig
                    .isOdaForOnlineAuthorisationSupported();
            odaLogArgs[0] = odaForOnlineAuthorisationSupported;
            Object[] aflLogArgs = new Object[1];
            boolean eighthOnly = flow.getProcessing().getAfl().eighthOnly;
            aflLogArgs[0] = eighthOnly;
            byte[] odaData = flow.getProcessing().getOdaData();
            boolean hasOdaData = odaData != null;
            (new Object[1])[0] = hasOdaData;
            // Example: supported ODA, eighthOnly true and no ODA data make all three terms false,
            // so control falls through; any other combination takes the full path.
            if (!odaForOnlineAuthorisationSupported || !eighthOnly || odaData != null) {
                flow.chainTo((StripeMapper) new GetSdaParamsStep(),
                        (Pipeline) new StripeChain()
                        .add((PipelineStep) new CheckTagRequirementsStep(EmvTag.APPLICATION_CRYPTOGRAM,
                        eighthRange)).add((PipelineStep) new CryptogramStep())
                        .add((PipelineStep) new TlvFormatCheck())
                        .add((PipelineStep) new TlvPresenceCheck())
                        .add((PipelineStep) new DataConsistencyCheck())
                        .add((PipelineStep) new GetDataStep()));
                // The return keeps the last-response test below from also chaining a second
                // pipeline.
                return;
            }
        }
        if (flow.getProcessing().lastResponse == null) {
            OutcomeHandler.DefaultImpls.endTransaction$default((OutcomeHandler) flow, 0, null, false, 7);
            return;
        }
        flow.chainTo((StripeMapper) new ConstantMapper(flow.getProcessing()),
                (Pipeline) new StripeChain().add((PipelineStep) new CryptogramFlowStep()));
    }
}
