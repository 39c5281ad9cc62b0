/*
 * Starts a chain holding only StandaloneFeatureStep through context.start, with no mapper and no
 * session.
 */
package com.s.cm;

import com.s.cp.StandaloneFeatureStep;
import com.gardatia.transaction.FlowContext;
import com.gardatia.transaction.FlowStep;
import com.gardatia.transaction.StepChain;
import com.s.r.Chain;
import com.s.r.Link;

public final class CheckoutFlowHandler$SecondaryStep implements FlowStep {
    @Override
    public void handle(Chain chain, Object context) {
        FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext) context);
    }

    @Override
    public void execute(FlowContext context) {
        context.start(new StepChain().add((Link) new StandaloneFeatureStep()));
    }
    CheckoutFlowHandler$SecondaryStep() {
    }
}
