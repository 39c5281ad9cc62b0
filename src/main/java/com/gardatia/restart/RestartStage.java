/*
 * Each process call builds a fresh four-stage chain: clear the entry point, send a UI request,
 * then RestartOutcomeStage and ProcessStep. The public constructor fixes the mapper to
 * RestartDataMapper; the private one accepts any mapper.
 */
package com.gardatia.restart;

import com.gardatia.chain.HandlerChain;
import com.gardatia.restartstep.ClearEntryPointStage;
import com.gardatia.outcome.ProcessStep;
import com.gardatia.outcomestate.OutcomeState;
import com.gardatia.restartstep.RestartOutcomeStage;
import com.gardatia.restartstep.UiRequestStage;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeChain;
import com.gardatia.transaction.StripeListener;
import com.gardatia.transaction.StripeMapper;

/**
 * Runs the restart sub-chain on an OutcomeState, which the mapper builds from the processing data.
 */
public final class RestartStage implements StripeListener {

    private final StripeMapper<OutcomeState> source;

    @Override
    public final void handle(HandlerChain chain, Object kernelData) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
    }

    @Override
    public final void process(StageContext stripeData) {
        StripeChain chain = new StripeChain<>()
            .add(new ClearEntryPointStage())
            .add(new UiRequestStage())
            .add(new RestartOutcomeStage())
            .add(new ProcessStep());
        // The mapper goes with the chain; ClearEntryPointStage and UiRequestStage cast the data
        // they get to OutcomeState.
        stripeData.chainTo(this.source, (HandlerChain) chain);
    }

    private RestartStage(StripeMapper<OutcomeState> source) {
        this.source = source;
    }

    public RestartStage() {
        this((StripeMapper) new RestartDataMapper());
    }
}
