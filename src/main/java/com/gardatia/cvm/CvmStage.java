/*
 * Entry point of the cardholder-verification step in the main pipeline. It stops when the
 * processing data has no last response. Otherwise it runs a two-stage sub-chain, CvmRequiredStage
 * and then OnlinePinStage, over CvmData produced by the mapper. The public constructor fixes that
 * mapper to a CvmDataMapper.
 */
package com.gardatia.cvm;

import com.gardatia.chain.HandlerChain;
import com.gardatia.cvmcheck.CvmRequiredStage;
import com.gardatia.cvmdata.CvmData;
import com.gardatia.cvmdata.CvmDataMapper;
import com.gardatia.onlinepin.OnlinePinStage;
import com.gardatia.transaction.OutcomeHandler;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeChain;
import com.gardatia.transaction.StripeListener;
import com.gardatia.transaction.StripeMapper;

public final class CvmStage implements StripeListener {

    private final StripeMapper<CvmData> mapper;

    @Override
    public final void handle(HandlerChain chain, Object business) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) business);
    }

    @Override
    public final void process(StageContext stripeData) {
        if (stripeData.getProcessing().lastResponse == null) {
            // Ends the transaction through OutcomeHandler.Defaults.terminate, so no sub-chain is
            // built; the context must also be an OutcomeHandler, or this cast fails.
            OutcomeHandler.Defaults.terminate((OutcomeHandler) stripeData, 0, null, false, 7);
            return;
        }
        StripeChain chain = new StripeChain<>()
                .add(new CvmRequiredStage())
                .add(new OnlinePinStage());
        // The sub-chain stages cast the context data to CvmData, so the mapper passed here must
        // produce CvmData.
        stripeData.chainTo(mapper, (HandlerChain) chain);
    }

    private CvmStage(StripeMapper<CvmData> mapper) {
        this.mapper = mapper;
    }

    public CvmStage() {
        this((StripeMapper) new CvmDataMapper());
    }
}
