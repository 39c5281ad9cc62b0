package com.gardatia.initdi;

import com.gardatia.apdu.ApduResponse;
import com.gardatia.chain.HandlerChain;
import com.gardatia.processing2.ProcessingPipeline;
import com.gardatia.transaction.FixedStripeMapper;
import com.gardatia.transaction.OutcomeHandler;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StepChain;
import com.gardatia.transaction.StripeListener;

/**
 * A stage of the kernel's pipeline ({@link com.gardatia.kernel.PipelineBuilder}): the card's data
 * items from its GET PROCESSING OPTIONS reply. Without a reply, or with one the card refused, the
 * application ends; otherwise {@link ProcessingPipeline} reads the AFL into the records to read
 * and checks that the reply holds the AIP and no data object twice.
 */
public final class InitializeDiStage implements StripeListener {

    @Override
    public void handle(HandlerChain chain, Object kernelData) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
    }

    @Override
    public void process(StageContext stripeData) {
        ApduResponse reply = stripeData.getProcessing().lastResponse;
        if (reply == null || !reply.isSuccessful()) {
            OutcomeHandler.Defaults.terminate((OutcomeHandler) stripeData, 0, null, false, 7);
            return;
        }
        stripeData.chainTo(new FixedStripeMapper<>(stripeData.getData()), new StepChain<>().append(new ProcessingPipeline()));
    }
}
