/*
 * Runs one session over the optional feature data. OptionalFeatureDataMapper is the mapper, and a
 * chain of the five feature steps is built anew on every execute.
 */
package com.s.cm;

import com.s.co.OptionalFeatureDataMapper;
import com.s.cp.FifthFeatureStep;
import com.s.cp.FirstFeatureStep;
import com.s.cp.FourthFeatureStep;
import com.s.cp.SecondFeatureStep;
import com.s.cp.ThirdFeatureStep;
import com.gardatia.transaction.ContextMapper;
import com.gardatia.transaction.FlowContext;
import com.gardatia.transaction.FlowStep;
import com.gardatia.transaction.StepChain;
import com.s.r.Chain;
import com.s.r.Link;

public final class CheckoutFlowHandler$FeatureDataStep implements FlowStep {
    @Override
    public void handle(Chain chain, Object context) {
        FlowStep.DefaultImpls.dispatch(this, chain, (FlowContext) context);
    }

    @Override
    public void execute(FlowContext context) {
        // Steps are added in call order, so the chain holds them First to Fifth.
        context.runSession((ContextMapper) new OptionalFeatureDataMapper(),
                (Chain) new StepChain()
                        .add((Link) new FirstFeatureStep())
                        .add((Link) new SecondFeatureStep())
                        .add((Link) new ThirdFeatureStep())
                        .add((Link) new FourthFeatureStep())
                        .add((Link) new FifthFeatureStep()));
    }
    /**
     * Package-private, so it is created only inside com.s.cm, as CheckoutFlowHandler does.
     */
    CheckoutFlowHandler$FeatureDataStep() {
    }
}
