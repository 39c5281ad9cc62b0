/*
 * Stops the FCI chain before LoadTlvDataStep when the mapped TlvData has no proprietary template;
 * otherwise the flow proceeds to the next step.
 */
package com.gardatia.fcisteps;

import com.gardatia.chain.Chain;
import com.gardatia.response2.TlvData;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepListener;

/**
 * Finishes the flow when no primary TLV was mapped.
 */
public final class PrimaryTlvCheckStep implements StepListener {

    @Override
    public final void execute(StepContext context) {
        TlvData tlvData = ((TlvData) context.getMappedData());
        if (tlvData.getProprietaryTemplate() == null) {
            // Returning right after finish keeps proceed from also being called.
            context.finish();
            return;
        }
        context.proceed();
    }

    @Override
    public void handle(Chain previousConnection, Object node) {
        StepListener.DefaultImpls.dispatch(this, previousConnection, (StepContext) node);
    }
}
