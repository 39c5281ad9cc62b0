package com.s.cryptogram;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.s.chain.ChainCallback;
import com.s.chain.ChainStep;
import com.s.completion.CompletionStep;
import com.s.cryptomapping.CryptogramDataMapper;
import com.s.flow.DataMapper;
import com.s.flow.FlowContext;
import com.s.flow.FlowStep;
import com.gardatia.transaction.OutcomeHandler;
import com.s.flow.StepChain;

/**
 * Runs the cryptogram sub-chain only when the processing data holds the card's reply; otherwise it
 * finishes the outcome directly.
 */
public final class CryptogramFlowStep implements FlowStep {

    @Override
    public final void execute(ChainCallback chain, Object input) {
        FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext) input);
    }

    @Override
    public final void process(FlowContext context) {
        // Without a reply, none of the sub-chain runs and the outcome finishes with code 0.
        if (((ProcessingData) context.getData()).lastResponse != null) {
            // Steps run in the order added: the signed dynamic data read, then the cryptogram
            // presence check, then completion.
            StepChain processingChain = new StepChain<>()
                    .add((ChainStep) new SignedDynamicApplicationDataCheck())
                    .add((ChainStep) new IsApplicationCryptogramPresentStep())
                    .add((ChainStep) new CompletionStep());
            // The chain gets data built by CryptogramDataMapper, which the later steps read as
            // CryptogramData.
            context.chainTo((DataMapper) new CryptogramDataMapper(), (ChainCallback) processingChain);
        } else {
            OutcomeHandler.Defaults.finish((OutcomeHandler) context, 0, null, false, 7);
        }
    }
}
